/*
 * CREATE TABLE statements for the four offline tables, each built by joining a name from Tables
 * with column names from TableColumns and a SQLite type. Every column fragment ends in a comma
 * except the last, which closes the list with ")", so a column added at the end must take over
 * that parenthesis; the trailing numbers count the columns. Each table's first column is an
 * INTEGER PRIMARY KEY named "id", which SQLite treats as an alias of the rowid and fills on insert
 * when no value is given.
 */
package dis.ccsi.hopi.cz.sqlite.constants;

import static dis.ccsi.hopi.cz.sqlite.constants.TableColumns.*;

public class TableCreate {

    /**
     * Twenty-eight columns mixing photo metadata, series bookkeeping, the shared context fields,
     * udalost and car fields and the cargo NFC pairs. Only KEY_PHOTO_UPLOAD_STATUS is INT; every
     * other non-key column is TEXT.
     */
    public static final String PHOTOS = "CREATE TABLE " + Tables.PHOTOS + "("
            + KEY_PHOTO_ID + " " + "INTEGER" + " PRIMARY KEY," //1
            + KEY_PHOTO_NAME + " " + "TEXT" + "," //2
            + KEY_PHOTO_PATH + " " + "TEXT" + "," //3
            + KEY_PHOTO_POZNAMKA + " " + "TEXT" + "," //4
            + KEY_PHOTO_DIMENSION + " " + "TEXT" + "," //5
            + KEY_PHOTO_ORIENTATION + " " + "TEXT" + "," //6
            + KEY_PHOTO_UPLOAD_STATUS + " " + "INT" + "," //7

            + KEY_SERIES_UUID + " " + "TEXT" + "," //8
            + KEY_SERIES_CREATED + " " + "TEXT" + "," //9
            + KEY_SERIES_COUNT_SENT + " " + "TEXT" + "," //10
            + KEY_SERIES_COUNT_TOTAL + " " + "TEXT" + "," //11
            + KEY_SERIES_PHOTO_UUID + " " + "TEXT" + "," //12
            + KEY_SERIES_PHOTO_UPLOADED + " " + "TEXT" + "," //13

            + KEY_MODULE_NAME + " " + "TEXT" + "," //14
            + KEY_USER_ID + " " + "TEXT" + "," //15
            + KEY_MOBIL_ID + " " + "TEXT" + "," //16
            + KEY_OBJECT_ID + " " + "TEXT" + "," //17
            + KEY_CAR_SPZ_ID + " " + "TEXT" + "," //18
            + KEY_UDALOST_ID + " " + "TEXT" + "," //19
            + KEY_UDALOST_NAME + " " + "TEXT" + "," //20
            + KEY_NFC_TAG_TEXT + " " + "TEXT" + "," //21
            + KEY_ACTION + " " + "TEXT" + "," //22
            + KEY_CAR_NFC_ID_TRUCK + " " + "TEXT" + "," //23

            + KEY_CAR_NFC_TEXT_TRUCK + " " + "TEXT" + "," //24
            + KEY_CAR_NFC_ID_TRAILER + " " + "TEXT" + "," //25
            + KEY_CAR_NFC_TEXT_TRAILER + " " + "TEXT" + "," //26
            + KEY_CAR_NFC_ID_DRIVER + " " + "TEXT" + "," //27
            + KEY_CAR_NFC_TEXT_DRIVER + " " + "TEXT" + ")"; //28


    /**
     * Ten columns. Unlike the photos table it stores the NFC tag id as well as its text, and it
     * adds created and an INT upload status.
     */
    public static final String VELITEL_NFC_OBCHODZKA = "CREATE TABLE " + Tables.VELITEL_NFC_OBCHODZKA + "("
            + KEY_VELITEL_OBCHODZKA_ID + " " + "INTEGER" + " PRIMARY KEY," //1
            + KEY_MODULE_NAME + " " + "TEXT" + "," //2
            + KEY_USER_ID + " " + "TEXT" + "," //3
            + KEY_MOBIL_ID + " " + "TEXT" + "," //4
            + KEY_OBJECT_ID + " " + "TEXT" + "," //5
            + KEY_ACTION + " " + "TEXT" + "," //6
            + KEY_NFC_TAG_ID + " " + "TEXT" + "," //7
            + KEY_NFC_TAG_TEXT + " " + "TEXT" + "," //8
            + KEY_CREATED + " " + "TEXT" + "," //9
            + KEY_UPLOAD_STATUS + " " + "INT" + ")"; //10

    /**
     * Eighteen columns: the shared context, the SPZ id, then two parallel groups of six for vstup
     * and vystup, each with its own mobil id, NFC pair, created time, series UUID and upload
     * status. There is no table-wide created or status column.
     */
    public static final String VRATNICA_CARS = "CREATE TABLE " + Tables.VRATNICA_CARS + "("
            + KEY_CAR_ID + " " + "INTEGER" + " PRIMARY KEY," //1
            + KEY_MODULE_NAME + " " + "TEXT" + "," //2
            + KEY_USER_ID + " " + "TEXT" + "," //3
            + KEY_MOBIL_ID + " " + "TEXT" + "," //4
            + KEY_OBJECT_ID + " " + "TEXT" + "," //5
            + KEY_CAR_SPZ_ID + " " + "TEXT" + "," //6
            + KEY_CAR_VSTUP_MOBIL_ID + " " + "TEXT" + "," //7
            + KEY_CAR_VSTUP_NFC_ID + " " + "TEXT" + "," //8
            + KEY_CAR_VSTUP_NFC_TEXT + " " + "TEXT" + "," //9
            + KEY_CAR_VSTUP_CREATED + " " + "TEXT" + "," //10
            + KEY_CAR_VSTUP_SERIES_UUID + " " + "TEXT" + "," //11
            + KEY_CAR_VSTUP_UPLOAD_STATUS + " " + "TEXT" + "," //12
            + KEY_CAR_VYSTUP_MOBIL_ID + " " + "TEXT" + "," //13
            + KEY_CAR_VYSTUP_NFC_ID + " " + "TEXT" + "," //14
            + KEY_CAR_VYSTUP_NFC_TEXT + " " + "TEXT" + "," //15
            + KEY_CAR_VYSTUP_CREATED + " " + "TEXT" + "," //16
            + KEY_CAR_VYSTUP_SERIES_UUID + " " + "TEXT" + "," //17
            + KEY_CAR_VYSTUP_UPLOAD_STATUS + " " + "INT" + ")"; //18

    /**
     * Fifteen columns whose order, from id through upload status, follows the order in which
     * CarCargo writes its fields to a Parcel.
     */
    public static final String CARGO_CARS = "CREATE TABLE " + Tables.CARGO_CARS + "("
            + KEY_CAR_ID + " " + "INTEGER" + " PRIMARY KEY," //1
            + KEY_MODULE_NAME + " " + "TEXT" + "," //2
            + KEY_USER_ID + " " + "TEXT" + "," //3
            + KEY_MOBIL_ID + " " + "TEXT" + "," //4
            + KEY_OBJECT_ID + " " + "TEXT" + "," //5
            + KEY_CAR_ACTION + " " + "TEXT" + "," //6
            + KEY_CAR_NFC_ID_TRUCK + " " + "TEXT" + "," //7
            + KEY_CAR_NFC_TEXT_TRUCK + " " + "TEXT" + "," //8
            + KEY_CAR_NFC_ID_TRAILER + " " + "TEXT" + "," //9
            + KEY_CAR_NFC_TEXT_TRAILER + " " + "TEXT" + "," //10
            + KEY_CAR_NFC_ID_DRIVER + " " + "TEXT" + "," //11
            + KEY_CAR_NFC_TEXT_DRIVER + " " + "TEXT" + "," //12
            + KEY_CREATED + " " + "TEXT" + "," //13
            + KEY_SERIES_UUID + " " + "TEXT" + "," //14
            + KEY_UPLOAD_STATUS + " " + "INT" + ")"; //15
}
