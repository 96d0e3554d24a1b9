/*
 * Fluent setters for a CarCargo: each with* method writes one field through the matching setter
 * and returns this cast to T, the concrete builder type, so a chain keeps reaching subclass
 * methods such as build(). The builder wraps the one instance passed in by the subclass and
 * changes it in place. Calling build() twice therefore returns the same object, and a with* call
 * made after build() changes an object already handed out.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;

public class CarCargoBuilderBase<T extends CarCargoBuilderBase<T>> {


    private CarCargo instance;

    /**
     * The subclass supplies the object to fill; the reference is kept as given.
     */
    protected CarCargoBuilderBase(CarCargo aInstance) {
        this.instance = aInstance;
    }

    /**
     * Protected, so the object is exposed only through a subclass, for example
     * CarCargoBuilder.build().
     */
    protected CarCargo getInstance() {
        return this.instance;
    }

    public T withId(final int value) {
        instance.setId(value);
        // The unchecked cast holds only when T is the subclass itself, as in CarCargoBuilder
        // extends CarCargoBuilderBase<CarCargoBuilder>.
        return (T) this;
    }

    public T withAction(final String value) {
        instance.setAction(value);
        return (T) this;
    }

    public T withNfcTagIdTruck(final String value) {
        instance.setNfcTagIdTruck(value);
        return (T) this;
    }

    public T withNfcTagTextTruck(final String value) {
        instance.setNfcTagTextTruck(value);
        return (T) this;
    }

    public T withNfcTagIdTrailer(final String value) {
        instance.setNfcTagIdTrailer(value);
        return (T) this;
    }

    public T withNfcTagTextTrailer(final String value) {
        instance.setNfcTagTextTrailer(value);
        return (T) this;
    }

    public T withNfcTagIdDriver(final String value) {
        instance.setNfcTagIdDriver(value);
        return (T) this;
    }

    public T withNfcTagTextDriver(final String value) {
        instance.setNfcTagTextDriver(value);
        return (T) this;
    }

    public T withModuleName(final String value) {
        instance.setModuleName(value);
        return (T) this;
    }

    public T withUserId(final String value) {
        instance.setUserId(value);
        return (T) this;
    }

    public T withMobilId(final String value) {
        instance.setMobilId(value);
        return (T) this;
    }

    public T withObjectId(final String value) {
        instance.setObjectId(value);
        return (T) this;
    }

    public T withSeriesUUID(final String value) {
        instance.setSeriesUUID(value);
        return (T) this;
    }

    public T withCreated(final String value) {
        instance.setCreated(value);
        return (T) this;
    }

    public T withUploadStatus(final String value) {
        instance.setUploadStatus(value);
        return (T) this;
    }
}
