/*
 * Fluent setters for a Photo: each with* writes one field into the single instance handed in by
 * the subclass and returns this cast to T. A chain such as photo().withName(n).withPath(p).build()
 * therefore stays on the concrete builder throughout. Nothing is validated or defaulted here, so
 * fields that are never set keep their initial values in Photo. The builder changes that one
 * instance in place, so one builder yields one object, and later with* calls alter what build()
 * already returned.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.Photo;

public class PhotoBuilderBase<T extends PhotoBuilderBase<T>> {

    private Photo instance;

    protected PhotoBuilderBase(Photo photoInstance) {
        this.instance = photoInstance;
    }

    protected Photo getInstance() {
        return this.instance;
    }

    /**
     * id is an int and uploadStatus an Integer; every other field here is a String, including the
     * series counts.
     */
    public T withId(final int value) {
        instance.setId(value);
        // The unchecked cast holds because PhotoBuilder declares itself as T.
        return (T) this;
    }

    public T withName(final String value) {
        instance.setName(value);
        return (T) this;
    }

    public T withPath(final String value) {
        instance.setPath(value);
        return (T) this;
    }

    public T withOrientation(final String value) {
        instance.setOrientation(value);
        return (T) this;
    }

    public T withDimension(final String value) {
        instance.setDimension(value);
        return (T) this;
    }

    public T withUploadStatus(final Integer value) {
        instance.setUploadStatus(value);
        return (T) this;
    }

    public T withPoznamka(final String value) {
        instance.setPoznamka(value);
        return (T) this;
    }

    /**
     * The six series* setters take Strings only, so a count such as seriesCountSent is stored as
     * given, for example "3", with no check that it is a number.
     */
    public T withSeriesUUID(final String value) {
        instance.setSeriesUUID(value);
        return (T) this;
    }

    public T withSeriesCreated(final String value) {
        instance.setSeriesCreated(value);
        return (T) this;
    }

    public T withSeriesCountSent(final String value) {
        instance.setSeriesCountSent(value);
        return (T) this;
    }

    public T withSeriesCountTotal(final String value) {
        instance.setSeriesCountTotal(value);
        return (T) this;
    }

    public T withSeriesPhotoUUID(final String value) {
        instance.setSeriesPhotoUUID(value);
        return (T) this;
    }

    public T withSeriesPhotoUploaded(final String value) {
        instance.setSeriesPhotoUploaded(value);
        return (T) this;
    }

    /**
     * moduleName, userId, mobilId and objectId have setters in every builder base in this package.
     */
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

    public T withSpzId(final String value) {
        instance.setSpzId(value);
        return (T) this;
    }

    public T withUdalostId(final String value) {
        instance.setUdalostId(value);
        return (T) this;
    }

    public T withUdalostName(final String value) {
        instance.setUdalostName(value);
        return (T) this;
    }

    /**
     * Sets a single tag text, separate from the truck, trailer and driver id and text pairs that
     * follow.
     */
    public T withNfcTagText(final String value) {
        instance.setNfcTagText(value);
        return (T) this;
    }

    public T withAction(final String value) {
        instance.setAction(value);
        return (T) this;
    }

    /**
     * Truck, trailer and driver each get an id setter and a text setter, matching the same six in
     * CarCargoBuilderBase.
     */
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
}
