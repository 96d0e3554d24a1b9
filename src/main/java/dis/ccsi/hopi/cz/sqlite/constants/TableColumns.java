/*
 * Column-name constants for the offline SQLite tables, imported statically by TableCreate to build
 * its CREATE TABLE statements. The constants are grouped by table, but several share one string:
 * KEY_PHOTO_ID, KEY_VELITEL_OBCHODZKA_ID and KEY_CAR_ID are all "id", KEY_PHOTO_UPLOAD_STATUS and
 * KEY_UPLOAD_STATUS are both "uploadStatus", and KEY_CAR_ACTION is KEY_ACTION itself. Changing one
 * of those strings therefore renames that column in every table that uses it.
 */
package dis.ccsi.hopi.cz.sqlite.constants;

public class TableColumns {

    // Photos column names
    public static final String KEY_PHOTO_ID = "id";
    public static final String KEY_PHOTO_NAME = "name";
    public static final String KEY_PHOTO_PATH = "path";
    public static final String KEY_PHOTO_POZNAMKA = "poznamka";
    public static final String KEY_PHOTO_DIMENSION = "dimension";
    public static final String KEY_PHOTO_ORIENTATION = "orientation";
    /**
     * Same string as KEY_UPLOAD_STATUS, and the photos table declares this column INT.
     */
    public static final String KEY_PHOTO_UPLOAD_STATUS = "uploadStatus";

    /**
     * These series columns are used only by the photos table, where every one of them is declared
     * TEXT, the two counts included.
     */
    public static final String KEY_SERIES_UUID = "seriesUuid";
    public static final String KEY_SERIES_CREATED = "seriesCreated";
    public static final String KEY_SERIES_COUNT_SENT = "seriesCountSent";
    public static final String KEY_SERIES_COUNT_TOTAL = "seriesCountTotal";
    public static final String KEY_SERIES_PHOTO_UUID = "seriesPhotoUuid";
    public static final String KEY_SERIES_PHOTO_UPLOADED = "seriesPhotoUploaded";


    /**
     * The first four are columns of every table in TableCreate. KEY_NFC_TAG_ID appears only in the
     * velitel table. KEY_NFC_TAG_TEXT and KEY_ACTION also appear in the photos table.
     */
    public static final String KEY_MODULE_NAME = "moduleName";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_MOBIL_ID = "mobilId";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_UDALOST_ID = "udalostId";
    public static final String KEY_UDALOST_NAME = "udalostName";
    public static final String KEY_NFC_TAG_ID = "nfcTagId";
    public static final String KEY_NFC_TAG_TEXT = "nfcTagText";
    public static final String KEY_ACTION = "action";

    // VelitelNfcObchodzka

    public static final String KEY_VELITEL_OBCHODZKA_ID = "id";

    // VratnicaCars

    public static final String KEY_CAR_ID = "id";
    /**
     * Also a column of the photos table, not only of the vratnica table.
     */
    public static final String KEY_CAR_SPZ_ID = "spzId";
    public static final String KEY_CAR_VSTUP_MOBIL_ID = "vstupMobilId";
    public static final String KEY_CAR_VSTUP_NFC_ID = "vstupNfcId";
    public static final String KEY_CAR_VSTUP_NFC_TEXT = "vstupNfcText";
    public static final String KEY_CAR_VSTUP_CREATED = "vstupCreated";
    public static final String KEY_CAR_VSTUP_SERIES_UUID = "vstupSeriesUuid";
    public static final String KEY_CAR_VSTUP_UPLOAD_STATUS = "vstupUploadStatus";
    public static final String KEY_CAR_VYSTUP_MOBIL_ID = "vystupMobilId";
    public static final String KEY_CAR_VYSTUP_NFC_ID = "vystupNfcId";
    public static final String KEY_CAR_VYSTUP_NFC_TEXT = "vystupNfcText";
    public static final String KEY_CAR_VYSTUP_CREATED = "vystupCreated";
    public static final String KEY_CAR_VYSTUP_SERIES_UUID = "vystupSeriesUuid";
    public static final String KEY_CAR_VYSTUP_UPLOAD_STATUS = "vystupUploadStatus";

    // CargoCars
    public static final String KEY_CAR_ACTION = KEY_ACTION;
    public static final String KEY_CAR_NFC_ID_TRUCK = "nfcTagIdTruck";
    public static final String KEY_CAR_NFC_TEXT_TRUCK = "nfcTagTextTruck";
    public static final String KEY_CAR_NFC_ID_TRAILER = "nfcTagIdTrailer";
    public static final String KEY_CAR_NFC_TEXT_TRAILER = "nfcTagTextTrailer";
    public static final String KEY_CAR_NFC_ID_DRIVER = "nfcTagIdDriver";
    public static final String KEY_CAR_NFC_TEXT_DRIVER = "nfcTagTextDriver";


    /**
     * Used by the velitel and cargo tables; the photos table has no such column.
     */
    public static final String KEY_CREATED = "created";

    public static final String KEY_UPLOAD_STATUS = "uploadStatus";
}
