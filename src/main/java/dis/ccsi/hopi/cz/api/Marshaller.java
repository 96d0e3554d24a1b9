package dis.ccsi.hopi.cz.api;

/**
 * Carries an instance whose runtime class is the type JSON is deserialized into.
 */
public class Marshaller<T> {

    private final T marshallingInstance;

    public Marshaller(T marshallingInstance) {
        this.marshallingInstance = marshallingInstance;
    }

    public T getMarshallingInstance() {
        return marshallingInstance;
    }
}
