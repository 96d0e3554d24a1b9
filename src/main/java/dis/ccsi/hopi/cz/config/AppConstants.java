package dis.ccsi.hopi.cz.config;

public class AppConstants {

    /** Production server */
    private static final String PRODUCTION = "http://api.upload-server.example/exp-sbs-obch/upload.php";
    private static final String WORK = "http://10.32.0.17:8888/bokovky/dis-ccsi-php/upload.php";
    private static final String LOCALHOST = "http://192.168.1.104:8888/bokovky/dis-ccsi-php/upload.php";
    /**
     * Uploads go to whichever endpoint constant this points at. Switching environments means
     * changing only this reference; the system property "server.url" overrides it for a run.
     */
    public static final String SERVER_URL = System.getProperty("server.url", PRODUCTION);
 
    /** Name of the namespace to create for the application. */
    public static final String UPLOAD_SERVICE_NAMESPACE = "dis.ccsi.hopi.cz";

    /**
     * Storage names. Changing them makes the app open a new preferences file or database, so the
     * existing data is no longer read.
     */
    public static final String PREF_NAME = "CCSISharedPrefHopiCz";
    public static final String DATABASE_NAME = "disHopiCz";

    public static final String SETTINGS_PSWD = "<SETTINGS_PASSWORD>";
    
    public static final String MODULE = "SBS_HOPICZ";
}
