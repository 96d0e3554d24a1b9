/*
 * Fluent setters for the one VelitelNfcObchodzka passed in by the subclass: each with* writes a
 * field in place and returns this cast to T, so chained calls reach the subclass's build().
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.VelitelNfcObchodzka;

public class VelitelNfcObchodzkaBuilderBase<T extends VelitelNfcObchodzkaBuilderBase<T>> {

    private VelitelNfcObchodzka instance;

    protected VelitelNfcObchodzkaBuilderBase(VelitelNfcObchodzka instance) {
        this.instance = instance;
    }

    protected VelitelNfcObchodzka getInstance() {
        return this.instance;
    }

    public T withAction(final String aValue) {
        instance.setAction(aValue);
        return (T) this;
    }
    /**
     * One tag id and text pair, not the truck, trailer and driver pairs of CarCargoBuilderBase.
     */
    public T withNfcTagId(final String aValue) {
        instance.setNfcTagId(aValue);
        return (T) this;
    }
    public T withNfcTagText(final String aValue) {
        instance.setNfcTagText(aValue);
        return (T) this;
    }
    /**
     * created and uploadStatus are plain Strings, stored as given.
     */
    public T withCreated(final String aValue) {
        instance.setCreated(aValue);
        return (T) this;
    }
    public T withUploadStatus(final String aValue) {
        instance.setUploadStatus(aValue);
        return (T) this;
    }
    /**
     * Unlike the other builder bases here, id takes a long rather than an int.
     */
    public T withId(final long aValue) {
        instance.setId(aValue);
        return (T) this;
    }
    public T withModuleName(final String aValue) {
        instance.setModuleName(aValue);
        return (T) this;
    }
    public T withUserId(final String aValue) {
        instance.setUserId(aValue);
        return (T) this;
    }
    public T withMobilId(final String aValue) {
        instance.setMobilId(aValue);
        return (T) this;
    }
    public T withObjectId(final String aValue) {
        instance.setObjectId(aValue);
        return (T) this;
    }
}
