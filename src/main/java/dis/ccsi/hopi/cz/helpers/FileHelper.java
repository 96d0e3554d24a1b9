package dis.ccsi.hopi.cz.helpers;

import android.os.Environment;

/**
 * Static file and storage checks.
 */
public class FileHelper {

    /**
     * Checks if external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
