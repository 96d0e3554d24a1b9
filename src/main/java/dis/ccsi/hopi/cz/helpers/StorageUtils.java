package dis.ccsi.hopi.cz.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import dis.ccsi.hopi.cz.config.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counters of photos stored on the device, kept in the app's shared preferences: photos stored
 * today, this month and in total. The day and month counters start again from 0 when their
 * period changes.
 */
public class StorageUtils {
    private static String CLASS_TAG = StorageUtils.class.getSimpleName();

    private static final String KEY_PHOTOS_DAY = "storedPhotosDay";
    private static final String KEY_PHOTOS_MONTH = "storedPhotosMonth";
    private static final String KEY_PHOTOS_TOTAL = "storedPhotosTotal";
    /** Suffix of the key holding the period a counter belongs to. */
    private static final String PERIOD_SUFFIX = "Period";

    /**
     * Adds one stored photo to the day, month and total counters.
     */
    public static void incrementAll(Context context) {
        SharedPreferences pref = context.getSharedPreferences(AppConstants.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Date now = new Date();
        increment(pref, editor, KEY_PHOTOS_DAY, new SimpleDateFormat("yyyy-MM-dd").format(now));
        increment(pref, editor, KEY_PHOTOS_MONTH, new SimpleDateFormat("yyyy-MM").format(now));
        increment(pref, editor, KEY_PHOTOS_TOTAL, "");
        editor.commit();
    }

    /**
     * A counter stored for another period than the given one starts again from 0.
     */
    private static void increment(SharedPreferences pref, SharedPreferences.Editor editor, String key, String period) {
        int count = 0;
        if (period.equals(pref.getString(key + PERIOD_SUFFIX, period))) {
            count = pref.getInt(key, 0);
        }
        count++;
        editor.putString(key + PERIOD_SUFFIX, period);
        editor.putInt(key, count);
        Log.d(CLASS_TAG, key + "[" + period + "]: " + count);
    }
}
