/*
 * Removes photos at least a given number of days old from the app's Pictures folder and deletes
 * their database records. deleteOldPhotos resets the shared static clock fields time and today and
 * sets parentDir. It then calls getListFiles, which walks subfolders recursively and picks files
 * by whole Joda days since their last modification. Each picked file is deleted, and
 * DatabaseHandler.deleteOldPhoto runs only on success. When getListFiles is called directly, it
 * measures age from the time and today values left by the last deleteOldPhotos call or by class
 * load.
 */
package dis.ccsi.hopi.cz.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.fragments.ui.navigation.NavigationDrawerFragment;
import dis.ccsi.hopi.cz.settings.enums.MediaDuration;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MediaUtils {

    /**
     * Entries logged by this class appear under the NavigationDrawerFragment name.
     */
    private static String CLASS_TAG = NavigationDrawerFragment.class.getSimpleName();
    /**
     * Used only to format dates in log messages.
     */
    static SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * The folder CameraActivity writes the photos to: the public Pictures folder + app_name.
     */
    public static File parentDir;
    /**
     * time and today are set again on each deleteOldPhotos call, so file ages are measured from
     * that moment.
     */
    private static Calendar time = Calendar.getInstance();
    private static DateTime today = new DateTime();



    /**
     * Walks parentDir recursively and returns files at least durationDate days old.
     */
    public static List<File> getListFiles(File parentDir, MediaDuration durationDate) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        // unreadable directory
        if (files == null) {
            return inFiles;
        }
        // Subdirectories contribute their own matching files; directories themselves are never
        // added to the result.
        for (File file : files) {
            if (file.isDirectory()) {
                Log.d(CLASS_TAG, "/isDir, path: " + file.getPath());
                inFiles.addAll(getListFiles(file, durationDate));
            } else {
                Date lastModified = new Date(file.lastModified());
                DateTime jodaLastModified = new DateTime(lastModified);
                // This cutoff only appears in log output; the decision uses days below.
                DateTime jodaTodayMinusDays = today.minusDays(durationDate.getVal());

                Log.d(CLASS_TAG, "->isFile, path: " + file.getPath() + ", lastModifiedDate " + df.format(lastModified));
                // Millisecond age divided by 86,400,000, truncated; for example a 36-hour-old file
                // gives 1. It is only logged.
                int diffInDays = (int) ((time.getTimeInMillis() - file.lastModified()) / (1000 * 60 * 60 * 24));

                // Counts whole days from the last modification to today; a file changed 3 days and
                // 5 hours earlier gives 3, and with a duration of 3 it is selected because the
                // test is >=.
                int days = Days.daysBetween(jodaLastModified, today).getDays();
                if (days >= durationDate.getVal()) {

                    Log.d(CLASS_TAG, "--> file TO DELETE, older " + durationDate
                            + ", joda days: " + days
                            + ", jodaLastModified: " + df.format(jodaLastModified.toDate())
                            + ", jodaTodayMinusDays: " + df.format(jodaTodayMinusDays.toDate())
                            + ", diffInDays: " + diffInDays
                    );

                    inFiles.add(file);

                } else {

                    Log.d(CLASS_TAG, "--> file OK, lastModified: " + lastModified
                            + ", joda days: " + days
                            + ", jodaLastModified: " + df.format(jodaLastModified.toDate())
                            + ", jodaTodayMinusDays: " + df.format(jodaTodayMinusDays.toDate())
                            + ", older[" + durationDate + "] = " + durationDate.getVal()
                            + ", joda days: " + days
                            + ", diffInDays: " + diffInDays
                    );

                }
            }
        }
        return inFiles;
    }

    public static void deleteOldPhotos(MediaDuration durationDate, Context context){

        DatabaseHandler dbHandler = DatabaseHandler.getInstance(context);
        // Reset here so file ages are measured from this call rather than from class load.
        time = Calendar.getInstance();
        today = new DateTime();
        // The Pictures directory name is taken from the app_name string resource.
        parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        if(parentDir.exists()) {
            List<File> files = MediaUtils.getListFiles(parentDir, durationDate);
            if(!files.isEmpty()) {
                for (File file : files) {
                    // Skips files that no longer exist by the time this loop reaches them.
                    if (file.exists()) {
                        // The database row is removed only after the file itself is gone, so a
                        // failed delete keeps its record.
                        if (file.delete()) {
                            Log.i(CLASS_TAG,"file Deleted :" + file.getPath());
                            // delete file from DB
                            dbHandler.deleteOldPhoto(file);
                        } else{
                            Log.i(CLASS_TAG,"file not Deleted :" + file.getPath());

                        }
                    }
                }
            }
        }

    }
}
