/*
 * SQLite table names, all prefixed "offline", which TableCreate splices into its CREATE TABLE
 * statements.
 */
package dis.ccsi.hopi.cz.sqlite.constants;

public class Tables {

    public static final String PHOTOS = "offlinePhotos";

    public static final String VELITEL_NFC_OBCHODZKA = "offlineVelitelNfcObchodzka";

    public static final String VRATNICA_CARS = "offlineVratnicaCars";

    public static final String CARGO_CARS = "offlineCargoCars";
}
