/*
 * Keeps records of four kinds in a local SQLite database so they can wait offline until they are
 * uploaded: photos, gatehouse vehicle entries and exits, cargo vehicle scans and patrol NFC
 * checkpoints. A single instance built from the application context owns the database, and its
 * methods open it, run one query or write and close it again. Each table has an upload status
 * column, and each kind follows the same cycle. An insert stores the row as pending, a
 * ToSynchronize method returns the pending row with the lowest id, and an Uploaded method marks
 * that row afterwards by id or series UUID. Private builders turn cursor rows into objects by
 * column position, so table layout, column arrays and builders must stay in step.
 */
package dis.ccsi.hopi.cz.sqlite.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupVystupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVystupRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.sqlite.builders.CarCargoBuilder;
import dis.ccsi.hopi.cz.sqlite.builders.CarVratnicaBuilder;
import dis.ccsi.hopi.cz.sqlite.builders.PhotoBuilder;
import dis.ccsi.hopi.cz.sqlite.builders.VelitelNfcObchodzkaBuilder;
import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;
import dis.ccsi.hopi.cz.sqlite.dto.CarVratnica;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.dto.VelitelNfcObchodzka;
import dis.ccsi.hopi.cz.sqlite.status.Uploaded;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends SQLiteOpenHelper so Android creates the schema on the first open through onCreate and
 * rebuilds it through onUpgrade when DATABASE_VERSION is raised.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Log tag, so every log line from this class is filed under the simple class name.
     */
    private final String CLASS_TAG = DatabaseHandler.class.getSimpleName();

    /**
     * Lazily created instance shared by all callers of getInstance; nothing in this class resets
     * it, so it lives as long as the process.
     */
    private static DatabaseHandler mInstance = null;
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which drops and
     * recreates all four tables and so discards rows that are still waiting for upload.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * File name of the database in the app's private databases directory; a different name opens a
     * new, empty database and leaves the old file in place.
     */
    private static final String DATABASE_NAME = "disHopiCz";

    /**
     * Formats device-local creation times as fixed-width year-month-day and 24-hour text, so the
     * stored strings sort in time order when compared as plain text.
     */
    private SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // PHOTO
    private static final String[] PHOTO_COLUMNS_ARRAY = {
            "id",
            "name",
            "path",
            "poznamka",
            "dimension",
            "orientation",
            "uploadStatus",
            "seriesUuid",
            "seriesCreated",
            "seriesCountSent",
            "seriesCountTotal",
            "seriesPhotoUuid",
            "seriesPhotoUploaded",
            "moduleName",
            "userId",
            "mobilId",
            "objectId",
            "spzId",
            "udalostId",
            "udalostName",
            "nfcTagText",
            "action",
            "nfcTagIdTruck",
            "nfcTagTextTruck",
            "nfcTagIdTrailer",
            "nfcTagTextTrailer",
            "nfcTagIdDriver",
            "nfcTagTextDriver"
    };

    // VRATNICA
    private static final String[] VRATNICA_CAR_COLUMNS_ARRAY = {
            "id",
            "moduleName",
            "userId",
            "mobilId",
            "objectId",
            "spzId",
            "vstupMobilId",
            "vstupNfcId",
            "vstupNfcText",
            "vstupCreated",
            "vstupSeriesUuid",
            "vstupUploadStatus",
            "vystupMobilId",
            "vystupNfcId",
            "vystupNfcText",
            "vystupCreated",
            "vystupSeriesUuid",
            "vystupUploadStatus"
    };

    // CARGO
    private static final String[] CARGO_CAR_COLUMNS_ARRAY = {
            "id",
            "moduleName",
            "userId",
            "mobilId",
            "objectId",
            "action",
            "nfcTagIdTruck",
            "nfcTagTextTruck",
            "nfcTagIdTrailer",
            "nfcTagTextTrailer",
            "nfcTagIdDriver",
            "nfcTagTextDriver",
            "created",
            "seriesUuid",
            "uploadStatus"
    };

    // VELITEL
    private static final String[] VELITEL_OBCHODZKA_COLUMNS_ARRAY = {
            "id",
            "moduleName",
            "userId",
            "mobilId",
            "objectId",
            "action",
            "nfcTagId",
            "nfcTagText",
            "created",
            "uploadStatus"
    };

    /**
     * Private so that instances come only from getInstance. Opening the database here moves schema
     * creation or upgrade into construction instead of leaving it to the first query.
     */
    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(CLASS_TAG, "DatabaseHandler constructor");
        // 'getWritableDatabase' or 'getReadableDatabase' zavola nasiu metodu onCreate v tomto triede
        getReadableDatabase();
    }

    /**
     * Returns the shared instance and creates it on the first call. The application context is
     * stored instead of the caller's context, so an Activity passed in is not held for the life of
     * the singleton. On later calls ctx is ignored.
     */
    public static DatabaseHandler getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DatabaseHandler(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Runs only when the database file has no schema yet, which means the first open after install
     * or the call from onUpgrade after the tables were dropped. In each table id INTEGER PRIMARY
     * KEY aliases the rowid, so inserts that leave out id get the next number automatically. The
     * column order here must match the column arrays and the builders, which read columns by
     * index.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logged once for each schema creation, which shows whether a fresh install or an upgrade
        // took this path.
        Log.d(CLASS_TAG, "onCreate - vytvaranie tabuli");

        // VRATINACE table creation
        db.execSQL(
                "CREATE TABLE " + "offlineVratnicaCars(" +
                        "id INTEGER PRIMARY KEY," +
                        "moduleName TEXT," +
                        "userId TEXT," +
                        "mobilId TEXT," +
                        "objectId TEXT," +
                        "spzId TEXT," +
                        "vstupMobilId TEXT," +
                        "vstupNfcId TEXT," +
                        "vstupNfcText TEXT," +
                        "vstupCreated TEXT," +
                        "vstupSeriesUuid TEXT," +
                        "vstupUploadStatus TEXT," +
                        "vystupMobilId TEXT," +
                        "vystupNfcId TEXT," +
                        "vystupNfcText TEXT," +
                        "vystupCreated TEXT," +
                        "vystupSeriesUuid TEXT," +
                        "vystupUploadStatus INT" +
                        ")"
        );

        // CARGO table creation
        db.execSQL(
                "CREATE TABLE " + "offlineCargoCars(" +
                        "id INTEGER PRIMARY KEY," +
                        "moduleName TEXT," +
                        "userId TEXT," +
                        "mobilId TEXT," +
                        "objectId TEXT," +
                        "action TEXT," +
                        "nfcTagIdTruck TEXT," +
                        "nfcTagTextTruck TEXT," +
                        "nfcTagIdTrailer TEXT," +
                        "nfcTagTextTrailer TEXT," +
                        "nfcTagIdDriver TEXT," +
                        "nfcTagTextDriver TEXT," +
                        "created TEXT," +
                        "seriesUuid TEXT," +
                        "uploadStatus INT" +
                        ")"
        );

        // VELITEL OBCHODZKA table creation
        db.execSQL(
                "CREATE TABLE " + "offlineVelitelNfcObchodzka(" +
                        "id INTEGER PRIMARY KEY," +
                        "moduleName TEXT," +
                        "userId TEXT," +
                        "mobilId TEXT," +
                        "objectId TEXT," +
                        "action TEXT," +
                        "nfcTagId TEXT," +
                        "nfcTagText TEXT," +
                        "created TEXT," +
                        "uploadStatus INT" +
                        ")"
        );

        // PHOTO table creation
        String CREATE_PHOTOS_TABLE = "CREATE TABLE "
                + "offlinePhotos(" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "path TEXT," +
                "poznamka TEXT," +
                "dimension TEXT," +
                "orientation TEXT," +
                "uploadStatus INT," +
                "seriesUuid TEXT," +
                "seriesCreated TEXT," +
                "seriesCountSent TEXT," +
                "seriesCountTotal TEXT," +
                "seriesPhotoUuid TEXT," +
                "seriesPhotoUploaded TEXT," +
                "moduleName TEXT," +
                "userId TEXT," +
                "mobilId TEXT," +
                "objectId TEXT," +
                "spzId TEXT," +
                "udalostId TEXT," +
                "udalostName TEXT," +
                "nfcTagText TEXT," +
                "action TEXT," +
                "nfcTagIdTruck TEXT," +
                "nfcTagTextTruck TEXT," +
                "nfcTagIdTrailer TEXT," +
                "nfcTagTextTrailer TEXT," +
                "nfcTagIdDriver TEXT," +
                "nfcTagTextDriver TEXT" +
                ")";
        // The photo table is created last; the order of creation has no effect because no table
        // refers to another.
        db.execSQL(CREATE_PHOTOS_TABLE);
    }

    /**
     * Called when DATABASE_VERSION is higher than the version stored in the file. Nothing is
     * migrated: all four tables are dropped and rebuilt empty, so pending photos and records are
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        Log.d(CLASS_TAG, "onUpgrade - DROP TABLE offlinePhotos");

        // IF EXISTS keeps the drop from failing when an older schema lacks one of these tables.
        db.execSQL("DROP TABLE IF EXISTS offlineVratnicaCars");
        db.execSQL("DROP TABLE IF EXISTS offlineCargoCars");
        db.execSQL("DROP TABLE IF EXISTS offlineVelitelNfcObchodzka");

        // SQLiteOpenHelper runs onUpgrade inside a transaction, so these drops and the onCreate
        // call below either all apply or all roll back.
        db.execSQL("DROP TABLE IF EXISTS offlinePhotos");

        // Create tables again
        onCreate(db);
    }

    // -------------------------------------------------------------------------------------------------------

    public void insertPhoto(Photo photo) {
        // Copies every photo field except id into a new row. SQLite assigns the id, so any id held
        // by the passed Photo is ignored, and the new row id is only logged.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", photo.getName());
        values.put("path", photo.getPath());
        values.put("poznamka", photo.getPoznamka());
        values.put("dimension", photo.getDimension());
        values.put("orientation", photo.getOrientation());
        // New photos always start as not uploaded, whatever status the passed Photo holds.
        values.put("uploadStatus", Uploaded.FALSE.getInt());
        // The series fields tie a photo to the record it was taken for; updatePhotoSpz and the
        // series lookups below match photos on this UUID.
        values.put("seriesUuid", photo.getSeriesUUID());
        values.put("seriesCreated", photo.getSeriesCreated());
        values.put("seriesCountSent", photo.getSeriesCountSent());
        values.put("seriesCountTotal", photo.getSeriesCountTotal());
        values.put("seriesPhotoUuid", photo.getSeriesPhotoUUID());
        values.put("seriesPhotoUploaded", photo.getSeriesPhotoUploaded());
        values.put("moduleName", photo.getModuleName());
        values.put("userId", photo.getUserId());
        values.put("mobilId", photo.getMobilId());
        values.put("objectId", photo.getObjectId());
        values.put("spzId", photo.getSpzId());
        values.put("udalostId", photo.getUdalostId());
        values.put("udalostName", photo.getUdalostName());
        values.put("nfcTagText", photo.getNfcTagText());
        values.put("action", photo.getAction());
        values.put("nfcTagIdTruck", photo.getNfcTagIdTruck());
        values.put("nfcTagTextTruck", photo.getNfcTagTextTruck());
        values.put("nfcTagIdTrailer", photo.getNfcTagIdTrailer());
        values.put("nfcTagTextTrailer", photo.getNfcTagTextTrailer());
        values.put("nfcTagIdDriver", photo.getNfcTagIdDriver());
        values.put("nfcTagTextDriver", photo.getNfcTagTextDriver());

        // vlozi riadok
        long photo_id = db.insert("offlinePhotos", null, values);
        // The database is closed after each call; the next call opens it again through the helper.
        db.close(); // Closing DB connection

        // insert returns -1 when the row could not be written, so a negative id in this log marks
        // a failed insert.
        Log.d(CLASS_TAG, "insertPhoto, id: " + photo_id + " | " + photo);
    }

    /**
     * Looks up one photo by primary key and returns null when no row has that id. moveToFirst
     * places the cursor so that buildPhoto reads the only matching row.
     */
    public Photo getPhotoById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is bound as a ? argument, so it is passed as text; the rowid has integer affinity
        // and SQLite converts the text before comparing.
        Cursor cursor = db.query(
                "offlinePhotos", // table name
                PHOTO_COLUMNS_ARRAY, // column names
                "id = ?", // selection
                new String[] { String.valueOf(id) }, // selection arguments
                null, // group by
                null, // having
                null, // order by
                null // limit
        );

        // zaznam sa nasiel
        if (cursor != null) {
            cursor.moveToFirst(); // prejde na prvy zaznam
        }

        // The row count guards the empty case: for an unknown id the cursor has no rows and
        // buildPhoto is skipped.
        Photo photo = cursor.getCount() > 0 ? buildPhoto(cursor) : null;

        cursor.close();
        db.close();

        return photo;
    }

    /**
     * The same lookup as getPhotoById but by seriesPhotoUuid. No order is requested, so if several
     * rows share the UUID, whichever row the cursor returns first is used.
     */
    public Photo getPhotoBySeriesPhotoUUID(String seriesPhotoUUID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "offlinePhotos", // table name
                PHOTO_COLUMNS_ARRAY, // column names
                "seriesPhotoUuid = ?", // selection
                new String[] { seriesPhotoUUID }, // selection arguments
                null, // group by
                null, // having
                null, // order by
                null // limit
        );

        // zaznam sa nasiel
        if (cursor != null) {
            cursor.moveToFirst(); // prejde na prvy zaznam
        }

        Photo photo = cursor.getCount() > 0 ? buildPhoto(cursor) : null;

        cursor.close();
        db.close();

        return photo;
    }

    /**
     * Reads the whole photo table into memory in storage order, uploaded or not; an empty table
     * gives an empty list, never null.
     */
    public List<Photo> getAllPhotos() {
        List<Photo> photoList = new ArrayList<Photo>();

        String selectQuery = "SELECT  * FROM offlinePhotos";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // A do-while after a successful moveToFirst visits every row exactly once, the first
            // row included.
            do {
                Photo photo = buildPhoto(cursor);

                // pridaj do zoznamu
                photoList.add(photo);

                // Logs every row, so a long queue produces one log line per photo.
                Log.d(CLASS_TAG, "photo: " + photo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return photoList;
    }

    /**
     * Same as getAllPhotos but sorted. column and order are pasted into the SQL text, so they must
     * be a real column of offlinePhotos and ASC or DESC; for example ("id", "DESC") lists the
     * newest rows first.
     */
    public List<Photo> getAllPhotosOrderBy(String column, String order) {
        List<Photo> photoList = new ArrayList<Photo>();

        String selectQuery = "SELECT  * FROM offlinePhotos ORDER BY " + column + " " + order;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Photo photo = buildPhoto(cursor);

                // pridaj do zoznamu
                photoList.add(photo);

                Log.d(CLASS_TAG, "photo: " + photo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return photoList;
    }

    /**
     * Returns all photos of one series in storage order. A null seriesUUID becomes the text "null"
     * through String.valueOf, so it does not match rows whose seriesUuid is NULL.
     */
    public List<Photo> getAllPhotos(String seriesUUID) {
        List<Photo> photoList = new ArrayList<Photo>();

        Log.d(CLASS_TAG, "seriesUUID: " + seriesUUID);

        // The UUID is bound through ?, so quotes or other characters in it cannot change the
        // query.
        String selectQuery = "SELECT  * FROM offlinePhotos WHERE seriesUuid = ?;";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(seriesUUID) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Photo photo = buildPhoto(cursor);

                // pridaj do zoznamu
                photoList.add(photo);

                Log.d(CLASS_TAG, "photo: " + photo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return photoList;
    }

    // na synchronizaciu - vyberie najmensie ID z "offlinePhotos" tabuli
    public Photo getPhotoToSynchronize() {
        // Picks the next photo to upload: the pending row with the lowest id, so photos go out in
        // the order they were inserted. Once updatePhotoUploaded changes its status the next call
        // returns the following photo; null means the queue is empty.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "offlinePhotos", // table name
                PHOTO_COLUMNS_ARRAY, // column names
                "uploadStatus = ?", // selection
                new String[] { String.valueOf(Uploaded.FALSE.getInt()) }, // selection arguments
                null, // group by
                null, // having
                "id ASC", // order by
                "1" // limit
        );

        // Stays null when nothing matched, because moveToFirst returns false on an empty cursor.
        Photo photo = null;

        // zaznam sa nasiel
        if (cursor != null && cursor.moveToFirst()) { // prejde na prvy zaznam
            photo = buildPhoto(cursor);
        }

        cursor.close();
        db.close();

        Log.i(CLASS_TAG, "Synchro photo: " + photo);

        return photo;
    }

    /**
     * Returns the series UUID of the already uploaded photo with the given seriesPhotoUuid, or
     * null when that photo is missing or still pending. With duplicate UUIDs the row with the
     * lowest id decides.
     */
    public String findSeriesUUIDBySeriesPhotoUUID(String seriesPhotoUUID) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "offlinePhotos", // table name
                PHOTO_COLUMNS_ARRAY, // column names
                "uploadStatus = ? AND seriesPhotoUuid = ?", // selection
                new String[] { String.valueOf(Uploaded.TRUE.getInt()), seriesPhotoUUID }, // selection arguments
                null, // group by
                null, // having
                "id ASC", // order by
                "1" // limit
        );

        Photo photo = null;

        // zaznam sa nasiel
        if (cursor != null && cursor.moveToFirst()) { // prejde na prvy zaznam
            photo = buildPhoto(cursor);
        }

        cursor.close();
        db.close();

        Log.i(CLASS_TAG, "Synchro photo: " + photo);

        return photo != null ? photo.getSeriesUUID() : null;
    }

    // findPhotoBySeriesPhotoUUID
    public Photo findPhotoBySeriesPhotoUUID(String seriesPhotoUUID) {
        // Like getPhotoBySeriesPhotoUUID, but ordered by id and limited to one row, so with
        // duplicate UUIDs the oldest row is always the one returned; the upload status is not
        // checked.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "offlinePhotos", // table name
                PHOTO_COLUMNS_ARRAY, // column names
                "seriesPhotoUuid = ?", // selection
                new String[] { seriesPhotoUUID }, // selection arguments
                null, // group by
                null, // having
                "id ASC", // order by
                "1" // limit
        );

        Photo photo = null;

        // zaznam sa nasiel
        if (cursor != null && cursor.moveToFirst()) { // prejde na prvy zaznam
            photo = buildPhoto(cursor);
        }

        cursor.close();
        db.close();
        Log.i(CLASS_TAG, "Found photo: " + photo);
        return photo;
    }

    // updateUploaded
    public int updatePhotoUploaded(String seriesPhotoUUID, int value) {
        // Writes value to uploadStatus on every row with this seriesPhotoUuid and returns how many
        // rows changed, 0 when there is no such photo. value is stored without a check; the queue
        // queries compare it against the Uploaded.FALSE and Uploaded.TRUE codes.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploadStatus", value);
        Log.i(CLASS_TAG, "UpdateResponse photo seriesPhotoUUID: " + seriesPhotoUUID + ", uploaded: " + value);
        // aktualizuje riadok
        int updatedRows = db.update(
                "offlinePhotos", // table
                values, // column/value
                "seriesPhotoUuid = ?",  // selections
                new String[] { seriesPhotoUUID }  // selection args
        );

        db.close();

        return updatedRows;
    }

    // updateSpzId
    public int updatePhotoSpz(long spzId, ApiRequest apiRequest) {
        // The request data must be a UserData whose car is a CarCargo; any other shape throws
        // ClassCastException here, before the database is opened. The series UUID of that car
        // selects the photos.
        CarCargo car = (CarCargo) ((UserData) apiRequest.getData()).getCar();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A long put into the TEXT column spzId is stored as its decimal text, so 42 is read back
        // by buildPhoto as "42".
        values.put("spzId", spzId);
        Log.i(CLASS_TAG, "UpdateResponse photo seriesPhotoUUID: " + car.getSeriesUUID() + ", spzId: " + spzId);

        // aktualizuje riadok
        int updatedRows = db.update(
                "offlinePhotos", // table
                values, // column/value
                "seriesUuid = ?",  // selections
                new String[] { car.getSeriesUUID() }  // selection args
        );

        db.close();

        return updatedRows;
    }

    /**
     * Deletes by the id of the Photo only; no other field of the object is compared, and an id
     * that no longer exists deletes nothing.
     */
    public void deletePhoto(Photo photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The row is removed from the database only; the image file at its path is not touched
        // here.
        db.delete(
                "offlinePhotos", // table name
                "id = ?", // selections
                new String[] { String.valueOf(photo.getId()) }  // selection args
        );
        db.close();
    }

    /**
     * Removes every row whose stored path equals file.getPath() exactly. A path written another
     * way, such as relative against absolute, does not match.
     */
    public void deleteOldPhoto(File file) {
        Log.d(CLASS_TAG, "deleteOldPhoto, file.getPath(): " + file.getPath());
        SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(
                "offlinePhotos", // table name
                "path = ?", // selections
                new String[] { file.getPath() }  // selection args
        );
        db.close();
        // count is the number of rows removed; 0 means no row pointed at that file.
        Log.d(CLASS_TAG, "deleteOldPhoto, count: " + count);
    }

    /**
     * Counts by fetching every row and asking the cursor for its size rather than with COUNT(*);
     * the result covers all photos whatever their status.
     */
    public int getPhotosCount() {
        String countQuery = "SELECT  * FROM offlinePhotos";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        Log.d(CLASS_TAG, "count[offlinePhotos]: " + count);
        return count;
    }

    /**
     * Counts the photos of one series. A null seriesUUID becomes the text "null" and so counts no
     * rows stored without a series.
     */
    public int getPhotosCount(String seriesUUID) {
        String countQuery = "SELECT  * FROM offlinePhotos WHERE seriesUuid = ?;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(seriesUUID) });
        int count = cursor.getCount();
        cursor.close();
        db.close();
        Log.d(CLASS_TAG, "count: " + count + ", seriesUUID: " + seriesUUID);
        return count;
    }

    // Getting photos synchro waiting Count
    public int getPhotosCountSynchroWaiting() {
        // uploadStatus has integer affinity, so SQLite converts the quoted literal to an integer
        // before comparing. The count therefore covers the same rows that getPhotoToSynchronize
        // hands out one by one.
        String countQuery = "SELECT  * FROM offlinePhotos WHERE uploadStatus = '" + Uploaded.FALSE.getInt() + "';";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        Log.d(CLASS_TAG, "photos synchro waiting count: " + count);
        return count;
    }

    // buildovanie objektu tabuli "offlinePhotos"
    private Photo buildPhoto(Cursor cursor) {
        // Maps one cursor row to a Photo by column index, not by name. The indexes hold both for
        // the PHOTO_COLUMNS_ARRAY projection and for SELECT *, because the array and the CREATE
        // TABLE list share one order, so a new column must change all three together. id is read
        // as text and parsed, which works because a rowid is never null.
        return PhotoBuilder.photo()
                .withId(Integer.parseInt(cursor.getString(0)))
                .withName(cursor.getString(1))
                .withPath(cursor.getString(2))
                .withPoznamka(cursor.getString(3))
                .withDimension(cursor.getString(4))
                .withOrientation(cursor.getString(5))
                .withUploadStatus(cursor.getInt(6))
                .withSeriesUUID(cursor.getString(7))
                .withSeriesCreated(cursor.getString(8))
                .withSeriesCountSent(cursor.getString(9))
                .withSeriesCountTotal(cursor.getString(10))
                .withSeriesPhotoUUID(cursor.getString(11))
                .withSeriesPhotoUploaded(cursor.getString(12))
                .withModuleName(cursor.getString(13))
                .withUserId(cursor.getString(14))
                .withMobilId(cursor.getString(15))
                .withObjectId(cursor.getString(16))
                .withSpzId(cursor.getString(17))
                .withUdalostId(cursor.getString(18))
                .withUdalostName(cursor.getString(19))
                .withNfcTagText(cursor.getString(20))
                .withAction(cursor.getString(21))
                .withNfcTagIdTruck(cursor.getString(22))
                .withNfcTagTextTruck(cursor.getString(23))
                .withNfcTagIdTrailer(cursor.getString(24))
                .withNfcTagTextTrailer(cursor.getString(25))
                .withNfcTagIdDriver(cursor.getString(26))
                .withNfcTagTextDriver(cursor.getString(27))
                .build();
    }

    // ---------------------------------------------------------------------------
    // SBS module methods

    // -------------------------------------------------------------------------------------------------------

    // INSERT CAR
    public void insertVratnicaCar(MobileSettings settings, User user, Car car, Bundle bundle, String seriesUUID) {

        // Records a gatehouse event for one plate; the "vstup" and "vystup" flags in bundle choose
        // the branches. An entry inserts a new row, and an exit completes an open one as the
        // comment below describes. When neither flag is set nothing is written.
        SQLiteDatabase db = this.getWritableDatabase();
        // After an entry this holds the inserted row id, after an exit the number of changed rows;
        // it is used only in the logs.
        long carId = 0L;

        // nastavi parametre pre novy zaznam
        ContentValues values = new ContentValues();
        values.put("moduleName", settings.getAppRole());
        // userId is null when no user is given; the other common fields come from the device
        // settings.
        values.put("userId", user != null ? user.getId() : null);
        values.put("mobilId", settings.getMobilId());
        values.put("objectId", settings.getObjectId());
        // spzId links an entry to its later exit, because the exit branch finds the open row by
        // this plate id.
        values.put("spzId", car.getSpzId());

        String action;

        // getBoolean with a default of false treats a bundle without the key the same as a false
        // flag.
        if (bundle.getBoolean("vstup", false)) { // OFFLINE SBS vstup, udaje vstupu
            action = "sbs_vstup";
            values.put("vstupMobilId", settings.getMobilId());
            // Without NFC tag data the tag columns stay null and the row is still written.
            if (car.getNfcTagData() != null) {
                values.put("vstupNfcId", car.getNfcTagData().getId());
                values.put("vstupNfcText", car.getNfcTagData().getText());
            }
            // The entry time is taken on the device at this moment; a non-null vstupCreated is
            // what the exit lookup treats as an existing entry.
            values.put("vstupCreated", dtf.format(new Date(System.currentTimeMillis())));
            values.put("vstupSeriesUuid", seriesUUID);
            // Marking the entry pending puts the row into the getVratnicaCarToSynchronize queue.
            values.put("vstupUploadStatus", Uploaded.FALSE.getInt());

            // vlozi riadok
            carId = db.insert("offlineVratnicaCars", null, values);

            Log.d(CLASS_TAG, "inserted[" + action + "] carId: " + carId + ", action: " + action + " | seriesUUID:" + seriesUUID + " | car: " + car);
        }
        // This branch runs after the entry branch on the same ContentValues. When both flags are
        // set, the update therefore also rewrites the common and entry columns of the row just
        // inserted. With only "vystup" set, nothing is inserted: the exit is written onto the
        // latest stored entry of this plate that has no exit yet. carId then holds the number of
        // rows changed, not a row id.
        if (bundle.getBoolean("vystup", false)) { // OFFLINE SBS vystup, udaje vystupu
            action = "sbs_vystup";
            values.put("vystupMobilId", settings.getMobilId());
            if (car.getNfcTagData() != null) {
                values.put("vystupNfcId", car.getNfcTagData().getId());
                values.put("vystupNfcText", car.getNfcTagData().getText());
            }
            // A non-null vystupCreated closes the visit, so the next exit for this plate no longer
            // selects this row.
            values.put("vystupCreated", dtf.format(new Date(System.currentTimeMillis())));
            values.put("vystupSeriesUuid", seriesUUID);
            // Marking the exit pending returns the row to the upload queue even when its entry was
            // already uploaded, because the queue tests either status.
            values.put("vystupUploadStatus", Uploaded.FALSE.getInt());

            // One visit is matched: the plate's latest stored entry without an exit. The exit
            // series UUID written here is what updateVratnicaCar later matches on.
            carId = db.update(
                    "offlineVratnicaCars", // table
                    values, // column/value
                    "id = (SELECT MAX(id) FROM offlineVratnicaCars WHERE spzId = ? AND vstupCreated IS NOT NULL AND vystupCreated IS NULL)",  // selections
                    new String[] { car.getSpzId() }  // selection args
            );

            Log.i(CLASS_TAG, "UpdateResponse[" + action + "] carId:" + carId + ", seriesUUID: " + seriesUUID + ", VYSTUP uploading waiting ...");
        }

        // The database is closed once after both branches, so a call that sets both flags uses a
        // single open connection.
        db.close();
    }

    /**
     * Marks the entry or the exit of one visit as uploaded, finding it by plate id and the series
     * UUID stored at insert time, and returns the number of changed rows. Each call updates one
     * side only: when both flags are set, "vstup" wins through the else-if. With neither flag set
     * it returns 0 without changing anything.
     */
    public int updateVratnicaCar(MobileSettings settings, User user, Car car, Bundle bundle, String seriesUUID) {

        SQLiteDatabase db = this.getWritableDatabase();
        int updatedRows = 0;

        ContentValues values = new ContentValues();

        String action;

        if (bundle.getBoolean("vstup", false)) { // OFFLINE SBS vstup, vstup upload okay
            action = "sbs_vstup";
            values.put("vstupUploadStatus", Uploaded.TRUE.getInt());

            // The vstupUploadStatus = 0 term limits the change to rows that still hold 0, so
            // repeating the call after success changes no rows.
            updatedRows = db.update(
                    "offlineVratnicaCars", // table
                    values, // column/value
                    "spzId = ? AND vstupCreated IS NOT NULL AND vstupSeriesUuid= ? AND vstupUploadStatus = 0",  // selections
                    new String[] { car.getSpzId(), String.valueOf(seriesUUID) }  // selection args
            );

            db.close();

            Log.i(CLASS_TAG, "UpdateResponse[" + action + "] updatedRows:" + updatedRows + ", seriesUUID: " + seriesUUID + ", VSTUP OFFLINE OK!");

        } else if (bundle.getBoolean("vystup", false)) { // OFFLINE SBS vystup, vystup upload okay
            // The exit branch runs only when "vstup" is false or missing.
            action = "sbs_vystup";
            values.put("vystupUploadStatus", Uploaded.TRUE.getInt());

            // Matches vystupSeriesUuid, the UUID written by the exit branch of insertVratnicaCar,
            // so a row that has no exit yet never matches here.
            updatedRows = db.update(
                    "offlineVratnicaCars", // table
                    values, // column/value
                    "spzId = ? AND vstupCreated IS NOT NULL AND vystupSeriesUuid= ? AND vystupUploadStatus = 0",  // selections
                    new String[] { car.getSpzId(), String.valueOf(seriesUUID) }  // selection args
            );

            db.close();

            Log.i(CLASS_TAG, "UpdateResponse[" + action + "] updatedRows:" + updatedRows + ", seriesUUID: " + seriesUUID + ", VYSTUP OFFLINE OK!");
        }

        return updatedRows;
    }

    // Getting All cars
    public List<CarVratnica> getAllVratnicaCars() {
        // Loads every gatehouse row, pending or uploaded, in storage order; an empty table gives
        // an empty list.
        List<CarVratnica> carList = new ArrayList<CarVratnica>();

        String selectQuery = "SELECT  * FROM offlineVratnicaCars";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CarVratnica car = buildVratnicaCar(cursor);

                // pridaj do zoznamu
                carList.add(car);

                Log.d(CLASS_TAG, "carTable: " + car);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return carList;
    }

    // Getting VRATNICA CARS Count
    public int getVratnicaCarsCount() {
        // Counts all gatehouse rows by cursor size, whatever their upload state.
        String countQuery = "SELECT  * FROM offlineVratnicaCars";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();

        cursor.close();
        db.close();

        Log.d(CLASS_TAG, "count[offlineVratnicaCars]: " + count);

        return count;
    }

    // Getting cars synchro waiting Count
    public int getVratnicaCarsCountSynchroWaiting() {
        // A row counts once even when both sides are pending. vstupUploadStatus has text affinity,
        // so the number is turned into text before it is compared with the text stored there;
        // vystupUploadStatus has integer affinity and compares as a number. A row without an exit
        // has a NULL exit status, which never equals anything.
        String countQuery = "SELECT  * FROM offlineVratnicaCars WHERE vstupUploadStatus = " + Uploaded.FALSE.getInt() + " OR vystupUploadStatus = " + Uploaded.FALSE.getInt() + ";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        Log.d(CLASS_TAG, "VRATNICA cars synchro waiting count: " + count);
        return count;
    }

    // Getting CAR for UPLOAD
    public CarVratnica getVratnicaCarToSynchronize() {
        // Returns the oldest row with either side pending, or null when nothing is waiting. Which
        // side is pending can be read from the two status fields of the returned object.
        SQLiteDatabase db = this.getReadableDatabase();

        // Both placeholders are bound to the same pending code, one for each status column.
        Cursor cursor = db.query(
                "offlineVratnicaCars", // table name
                VRATNICA_CAR_COLUMNS_ARRAY, // column names
                "vstupUploadStatus = ? OR vystupUploadStatus = ? ", // selection
                new String[] { String.valueOf(Uploaded.FALSE.getInt()), String.valueOf(Uploaded.FALSE.getInt()) }, // selection arguments
                null, // group by
                null, // having
                "id ASC", // order by
                "1" // limit
        );

        CarVratnica car = null;

        // zaznam sa nasiel
        if (cursor != null && cursor.moveToFirst()) { // prejde na prvy zaznam
            car = buildVratnicaCar(cursor);
        }

        cursor.close();
        db.close();

        Log.i(CLASS_TAG, "Synchro car: " + car);

        return car;
    }

    // updateUploaded
    public int updateVratnicaCarUploaded(ApiRequest apiRequest, Integer value) {
        // The request data must carry a CarVratnica whose id names the row. The concrete request
        // class decides which status is written: entry only, exit only, or both.
        CarVratnica car = (CarVratnica) ((UserData) apiRequest.getData()).getCar();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (apiRequest instanceof ApiVratnicaUpdateVstupRequest) {
            values.put("vstupUploadStatus", value);
        } else if (apiRequest instanceof ApiVratnicaUpdateVystupRequest) {
            values.put("vystupUploadStatus", value);
        } else if (apiRequest instanceof ApiVratnicaUpdateVstupVystupRequest) {
            values.put("vstupUploadStatus", value);
            values.put("vystupUploadStatus", value);
        }
        // When the request is none of the three classes, values stays empty, and Android's update
        // rejects empty values with an IllegalArgumentException.
        Log.i(CLASS_TAG, ": " + car);
        Log.i(CLASS_TAG, "UpdateResponse car: " + car + ", uploaded[" + value + "] -> values: " + values);

        // aktualizuje riadok
        int updatedRows = db.update(
                "offlineVratnicaCars", // table
                values, // column/value
                "id = ?",  // selections
                new String[] { String.valueOf(car.getId()) }  // selection args
        );
        db.close();

        return updatedRows;
    }

    // ---------------------------------------------------------------------------

    // buildovanie objektu tabuli "offlineVratnicaCars"
    private CarVratnica buildVratnicaCar(Cursor cursor) {
        // Reads a gatehouse row by index in the order of VRATNICA_CAR_COLUMNS_ARRAY, which matches
        // CREATE TABLE, so SELECT * rows and projected rows map the same way. Both statuses are
        // passed as text, and getString gives null for a side that was never written.
        return CarVratnicaBuilder.carVratnica()
                .withId(Integer.parseInt(cursor.getString(0)))
                .withModuleName(cursor.getString(1))
                .withUserId(cursor.getString(2))
                .withMobilId(cursor.getString(3))
                .withObjectId(cursor.getString(4))
                .withSpzId(cursor.getString(5))
                .withVstupMobilId(cursor.getString(6))
                .withVstupNfcId(cursor.getString(7))
                .withVstupNfcText(cursor.getString(8))
                .withVstupCreated(cursor.getString(9))
                .withVstupSeriesUUID(cursor.getString(10))
                .withVstupUploadStatus(cursor.getString(11))
                .withVystupMobilId(cursor.getString(12))
                .withVystupNfcId(cursor.getString(13))
                .withVystupNfcText(cursor.getString(14))
                .withVystupCreated(cursor.getString(15))
                .withVystupSeriesUUID(cursor.getString(16))
                .withVystupUploadStatus(cursor.getString(17))
                .build();
    }

    // -------------------------------------------------------------------------------------------------------

    // INSERT CAR
    public long insertCargoCar(MobileSettings settings, User user, CarCargo car, Bundle bundle, String seriesUUID) {
        // Stores one cargo scan as a pending row and returns its new id, or -1 if the insert
        // failed. Unlike the gatehouse insert, the creation time comes from the car object and not
        // from dtf.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // nastavi parametre pre novy zaznam
        values.put("moduleName", settings.getAppRole());
        values.put("userId", user != null ? user.getId() : null);
        values.put("mobilId", settings.getMobilId());
        values.put("objectId", settings.getObjectId());
        // action is copied from the car as given; this method does not branch on it.
        values.put("action", car.getAction());
        values.put("nfcTagIdTruck", car.getNfcTagIdTruck());
        values.put("nfcTagTextTruck", car.getNfcTagTextTruck());
        values.put("nfcTagIdTrailer", car.getNfcTagIdTrailer());
        values.put("nfcTagTextTrailer", car.getNfcTagTextTrailer());
        values.put("nfcTagIdDriver", car.getNfcTagIdDriver());
        values.put("nfcTagTextDriver", car.getNfcTagTextDriver());
        values.put("created", car.getCreated());
        // seriesUuid may be null for a scan without photos; the synchronization queries treat null
        // and non-null series differently.
        values.put("seriesUuid", seriesUUID);
        values.put("uploadStatus", Uploaded.FALSE.getInt());

        // vlozi riadok
        long carId = db.insert("offlineCargoCars", null, values);

        Log.d(CLASS_TAG, "inserted[" + car.getAction() + "] cargo[carId: " + carId + "] car: " + car + " | seriesUUID:" + seriesUUID);

        db.close();

        return carId;
    }

    // Getting All cars
    public List<CarCargo> getAllCargoCars() {
        // Loads every cargo row in storage order, including rows already uploaded.
        List<CarCargo> carList = new ArrayList<CarCargo>();

        String selectQuery = "SELECT  * FROM offlineCargoCars";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CarCargo car = buildCargoCar(cursor);

                // pridaj do zoznamu
                carList.add(car);

                Log.d(CLASS_TAG, "carTable: " + car);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return carList;
    }

    // Getting cars Count
    public int getCargoCarsCount() {
        // Counts all cargo rows by cursor size, whatever their status.
        String countQuery = "SELECT  * FROM offlineCargoCars";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        db.close();

        Log.d(CLASS_TAG, "count[offlineCargoCars]: " + count);

        return count;
    }

    // Getting cars synchro waiting Count
    public int getCargoCarsCountSynchroWaiting() {
        // AND binds tighter than OR, so the bracket reads: no series, or a series together with
        // driver tag text. For example, a pending row with seriesUuid set and nfcTagTextDriver
        // null is not counted; the same row with driver text is.
        String countQuery = "SELECT  * FROM offlineCargoCars WHERE uploadStatus = " + Uploaded.FALSE.getInt() + " AND ( seriesUuid IS NULL OR seriesUuid IS NOT NULL AND nfcTagTextDriver IS NOT NULL );";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();

        cursor.close();
        db.close();

        Log.d(CLASS_TAG, "ALL cargo cars synchro waiting count: " + count);

        return count;
    }

    // Getting cars[NO PHOTO] synchro waiting Count
    public int getCargoCarsCountNoPhotoSynchroWaiting() {
        // Counts only pending scans without a photo series. Subtracting this from
        // getCargoCarsCountSynchroWaiting leaves the pending scans that have a series and driver
        // text.
        String countQuery = "SELECT  * FROM offlineCargoCars WHERE uploadStatus = " + Uploaded.FALSE.getInt() + " AND seriesUuid IS NULL;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        Log.d(CLASS_TAG, "CARGO cars[NO PHOTO] synchro waiting count: " + count);
        return count;
    }

    // Getting CARGO CAR for UPLOAD
    public CarCargo getCargoCarToSynchronize() {
        // Hands out the lowest-id pending cargo row under the same filter as
        // getCargoCarsCountSynchroWaiting, so the count and the queue agree. A row with a series
        // but null driver text is skipped for as long as that column stays null.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "offlineCargoCars", // table name
                CARGO_CAR_COLUMNS_ARRAY, // column names
                "uploadStatus = ?  AND ( seriesUuid IS NULL OR seriesUuid IS NOT NULL AND nfcTagTextDriver IS NOT NULL )", // selection
                new String[] { String.valueOf(Uploaded.FALSE.getInt()) }, // selection arguments
                null, // group by
                null, // having
                "id ASC", // order by
                "1" // limit
        );

        CarCargo car = null;

        // zaznam sa nasiel
        if (cursor != null && cursor.moveToFirst()) { // prejde na prvy zaznam
            car = buildCargoCar(cursor);
        }

        cursor.close();
        db.close();

        Log.i(CLASS_TAG, "Synchro cargo car: " + car);

        return car;
    }

    // updateUploaded
    public int updateCargoCarUploaded(ApiRequest apiRequest, Integer value) {
        // Writes value to uploadStatus of the row whose id the CarCargo in the request holds;
        // since id is the primary key the result is 1 when that row exists and 0 otherwise.
        CarCargo car = (CarCargo) ((UserData) apiRequest.getData()).getCar();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploadStatus", value);

        // aktualizuje riadok CargoCar
        int updatedRows = db.update(
                "offlineCargoCars", // table
                values, // column/value
                "id = ?",  // selections
                new String[] { String.valueOf(car.getId()) }  // selection args
        );

        db.close();

        Log.d(CLASS_TAG, "updateCargoCarUploaded(" + updatedRows + ") car: " + car + ", uploaded[" + value + "] -> values: " + values);

        return updatedRows;
    }

    // updateUploaded
    public int updateCargoCarUploadedByPhoto(ApiRequest apiRequest, String seriesPhotoUUID, Integer value) {
        // Writes value to uploadStatus of every cargo row whose seriesUuid equals the given UUID,
        // so all scans tied to one photo series change together; returns the number of rows
        // changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploadStatus", value);

        // aktualizuje riadok CargoCar
        int updatedRows = db.update(
                "offlineCargoCars", // table
                values, // column/value
                "seriesUuid = ?",  // selections
                new String[] { String.valueOf(seriesPhotoUUID) }  // selection args
        );

        db.close();

        Log.d(CLASS_TAG, "UpdateResponse cargo car by seriesPhotoUUID: " + seriesPhotoUUID + ", uploaded[" + value + "] -> values: " + values);
        // 0 here means no cargo row carries that series UUID.
        Log.d(CLASS_TAG, "update cargo rows: " + updatedRows);

        return updatedRows;
    }

    // ---------------------------------------------------------------------------

    // buildovanie objektu tabuli "offlineCargoCars"
    private CarCargo buildCargoCar(Cursor cursor) {
        // Reads a cargo row by index in the order of CARGO_CAR_COLUMNS_ARRAY, which matches CREATE
        // TABLE; uploadStatus comes back as text even though the column is declared INT.
        return CarCargoBuilder.carCargo()
                .withId(Integer.parseInt(cursor.getString(0)))
                .withModuleName(cursor.getString(1))
                .withUserId(cursor.getString(2))
                .withMobilId(cursor.getString(3))
                .withObjectId(cursor.getString(4))
                .withAction(cursor.getString(5))
                .withNfcTagIdTruck(cursor.getString(6))
                .withNfcTagTextTruck(cursor.getString(7))
                .withNfcTagIdTrailer(cursor.getString(8))
                .withNfcTagTextTrailer(cursor.getString(9))
                .withNfcTagIdDriver(cursor.getString(10))
                .withNfcTagTextDriver(cursor.getString(11))
                .withCreated(cursor.getString(12))
                .withSeriesUUID(cursor.getString(13))
                .withUploadStatus(cursor.getString(14))
                .build();
    }

    // -------------------------------------------------------------------------------------------------------

    // INSERT PRESCHADZKA EVENT OKNO - OBCHODZKA
    public long insertVelitelObchodzka(MobileSettings settings, User user) {

        // Stores one patrol checkpoint event as a pending row and returns its id, or -1 if the
        // insert failed. user must be non-null, because the action and NFC tag values are read
        // from it.
        SQLiteDatabase db = this.getWritableDatabase();
        long velitelNfcObchodzkaId = 0L;

        // nastavi parametre pre novy zaznam
        ContentValues values = new ContentValues();
        values.put("moduleName", settings.getAppRole());
        values.put("userId", user != null ? user.getId() : null);
        values.put("mobilId", settings.getMobilId());
        values.put("objectId", settings.getObjectId());
        values.put("action", user.getAction());
        values.put("nfcTagId", user.getNfcTagId());
        values.put("nfcTagText", user.getNfcTagText());
        // The timestamp is taken on the device at insert time, in the same format as the gatehouse
        // time columns.
        values.put("created", dtf.format(new Date(System.currentTimeMillis())));
        values.put("uploadStatus", Uploaded.FALSE.getInt());

        // vlozi riadok
        velitelNfcObchodzkaId = db.insert("offlineVelitelNfcObchodzka", null, values);

        Log.d(CLASS_TAG, "inserted[" + user.getAction() + "] - [velitelNfcObchodzkaId: " + velitelNfcObchodzkaId + "]");

        db.close();

        return velitelNfcObchodzkaId;
    }

    // Getting All VELITEL NFC OBCHODZKA
    public List<VelitelNfcObchodzka> getAllVelitelNfcObchodzka() {
        // Loads every patrol row in storage order, pending or uploaded; an empty table gives an
        // empty list.
        List<VelitelNfcObchodzka> list = new ArrayList<VelitelNfcObchodzka>();

        String selectQuery = "SELECT  * FROM offlineVelitelNfcObchodzka";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VelitelNfcObchodzka item = buildVelitelNFCObchodzka(cursor);

                // pridaj do zoznamu
                list.add(item);

                Log.d(CLASS_TAG, "velitelNfcObchodzkaTable: " + item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    // Getting VELITEL OBCHODZKA Count
    public int getVelitelNfcObchodzkaCount() {
        // Counts all patrol rows by cursor size.
        String countQuery = "SELECT  * FROM offlineVelitelNfcObchodzka";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        db.close();

        Log.d(CLASS_TAG, "count[offlineVelitelNfcObchodzka]: " + count);

        return count;
    }

    // Getting VELITEL OBCHODZKA synchro waiting Count
    public int getVelitelNfcObchodzkaCountSynchroWaiting() {
        // uploadStatus has integer affinity and the literal is a number, so this is a plain
        // numeric match.
        String countQuery = "SELECT  * FROM offlineVelitelNfcObchodzka WHERE uploadStatus = " + Uploaded.FALSE.getInt();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        Log.d(CLASS_TAG, "VELITEL nfc obchodzka items synchro waiting count: " + count);

        return count;
    }

    // Getting VELITEL OBCHODZKA for UPLOAD
    public VelitelNfcObchodzka getVelitelNfcObchodzkaToSynchronize() {
        // Returns the pending patrol event with the lowest id, so events go out in the order they
        // were recorded; null when none is waiting.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                "offlineVelitelNfcObchodzka", // table name
                VELITEL_OBCHODZKA_COLUMNS_ARRAY, // column names
                "uploadStatus = ?", // selection
                new String[] { String.valueOf(Uploaded.FALSE.getInt()) }, // selection arguments
                null, // group by
                null, // having
                "id ASC", // order by
                "1" // limit
        );

        VelitelNfcObchodzka item = null;

        // zaznam sa nasiel
        if (cursor != null && cursor.moveToFirst()) { // prejde na prvy zaznam
            item = buildVelitelNFCObchodzka(cursor);
        }

        cursor.close();
        db.close();

        Log.i(CLASS_TAG, "Synchro velitel nfc obchodzka: " + item);

        return item;
    }

    // VELITEL OBCHODZKA updateUploaded
    public int updateVelitelNfcObchodzkaUploaded(ApiRequest apiRequest, Integer value) {
        // The request data carries this item in its car slot; its id selects the single row to
        // update, so the result is 1 or 0.
        VelitelNfcObchodzka item = (VelitelNfcObchodzka) ((UserData) apiRequest.getData()).getCar();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploadStatus", value);

        Log.d(CLASS_TAG, "UpdateResponse velitelNfcObchodzka: " + item + ", uploaded[" + value + "] -> values: " + values);

        // aktualizuje riadok
        int updatedRows = db.update(
                "offlineVelitelNfcObchodzka", // table
                values, // column/value
                "id = ?",  // selections
                new String[] { String.valueOf(item.getId()) }  // selection args
        );

        db.close();

        return updatedRows;
    }

    // ---------------------------------------------------------------------------

    // buildovanie objektu tabuli "offlineVelitelNfcObchodzka"
    private VelitelNfcObchodzka buildVelitelNFCObchodzka(Cursor cursor) {
        // Reads a patrol row by index in the order of VELITEL_OBCHODZKA_COLUMNS_ARRAY, which
        // matches CREATE TABLE, so SELECT * rows and projected rows map the same way.
        return VelitelNfcObchodzkaBuilder.velitelNfcObchodzka()
                .withId(Integer.parseInt(cursor.getString(0)))
                .withModuleName(cursor.getString(1))
                .withUserId(cursor.getString(2))
                .withMobilId(cursor.getString(3))
                .withObjectId(cursor.getString(4))
                .withAction(cursor.getString(5))
                .withNfcTagId(cursor.getString(6))
                .withNfcTagText(cursor.getString(7))
                .withCreated(cursor.getString(8))
                .withUploadStatus(cursor.getString(9))
                .build();
    }
}
