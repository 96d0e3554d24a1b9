/*
 * Fluent setters for a CarVratnica: each with* writes straight into the one instance given by the
 * subclass and returns this cast to T. Chained calls therefore keep the concrete builder type and
 * end in its build(). Besides the common fields (id, moduleName, userId, mobilId, objectId,
 * spzId), there are two parallel groups, Vstup* and Vystup*. Each group has a mobile id, NFC id,
 * NFC text, created value, series UUID and upload status, and a setter in one group never touches
 * the other.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.CarVratnica;

public class CarVratnicaBuilderBase<T extends CarVratnicaBuilderBase<T>> {

    private CarVratnica instance;

    protected CarVratnicaBuilderBase(CarVratnica instance) {
        this.instance = instance;
    }

    protected CarVratnica getInstance() {
        return this.instance;
    }

    /**
     * id takes an int; every other field set here is a String.
     */
    public T withId(final int value) {
        instance.setId(value);
        // The unchecked cast is valid because CarVratnicaBuilder declares itself as T.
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

    public T withSpzId(final String value) {
        instance.setSpzId(value);
        return (T) this;
    }

    /**
     * Vstup* setters fill the first of the two six-field groups.
     */
    public T withVstupMobilId(final String value) {
        instance.setVstupMobilId(value);
        return (T) this;
    }

    public T withVstupNfcId(final String value) {
        instance.setVstupNfcId(value);
        return (T) this;
    }

    public T withVstupNfcText(final String value) {
        instance.setVstupNfcText(value);
        return (T) this;
    }

    public T withVstupCreated(final String value) {
        instance.setVstupCreated(value);
        return (T) this;
    }

    public T withVstupSeriesUUID(final String value) {
        instance.setVstupSeriesUUID(value);
        return (T) this;
    }

    public T withVstupUploadStatus(final String value) {
        instance.setVstupUploadStatus(value);
        return (T) this;
    }


    /**
     * Vystup* setters mirror the Vstup* ones field for field, writing the second group.
     */
    public T withVystupMobilId(final String value) {
        instance.setVystupMobilId(value);
        return (T) this;
    }

    public T withVystupNfcId(final String value) {
        instance.setVystupNfcId(value);
        return (T) this;
    }

    public T withVystupNfcText(final String value) {
        instance.setVystupNfcText(value);
        return (T) this;
    }

    public T withVystupCreated(final String value) {
        instance.setVystupCreated(value);
        return (T) this;
    }

    public T withVystupSeriesUUID(final String value) {
        instance.setVystupSeriesUUID(value);
        return (T) this;
    }

    public T withVystupUploadStatus(final String value) {
        instance.setVystupUploadStatus(value);
        return (T) this;
    }

}
