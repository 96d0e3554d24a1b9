/*
 * Turns the extras of a battery status Intent into display values: an integer percentage,
 * temperature and voltage text with limited decimals, and labels for plug type, health and
 * charging status. Each method reads one extra with its own fallback default, so a missing extra
 * yields null, zero or a default label.
 */
package dis.ccsi.hopi.cz.connectivity.utils.battery;

import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import java.text.DecimalFormat;

public class BatteryStrengthUtil {
    public static final String CLASS_TAG = BatteryStrengthUtil.class.getSimpleName();
    /**
     * Shared by the temperature and voltage methods, each of which sets its own pattern just
     * before formatting, so one method's output never depends on which method ran before it.
     */
    private static DecimalFormat formatter = new DecimalFormat();
    
    public static int getPercentage(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division scales the level to 0..100. Level 45 of scale 100 gives 45, and level 2
        // of scale 3 gives 200 / 3 = 66. A missing scale falls back to 100, and a scale of 0 in
        // the intent would divide by zero.
        int percentage = (level * 100) / scale;
        Log.d(CLASS_TAG,"getPercentage: "+percentage);
        return percentage;
    }
      
    public static String getTechnology(Intent intent) {
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);  // "Li-poly"
        Log.d(CLASS_TAG, "technology: "+technology);
        return technology;
    }
       
    /**
     * @param intent <code>Intent</code> containing temperature in <b>Centigrade</b> degree in tenths of a degree.
     * @return String temperature in <b>Centigrade</b> degree
     */
    public static String getTemperature(Intent intent) {
        int centigradeX10 = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        formatter.applyPattern(".#");
        // Tenths of a degree become degrees with at most one optional decimal, so 285 gives "28.5"
        // and 280 gives "28". The decimal separator follows the default locale.
        String temperature = formatter.format(centigradeX10/10f);
        Log.d(CLASS_TAG, "getTemperature: "+temperature);
        return temperature;
    }
    
    public static String getVoltage(Intent intent) {
        int millivolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        formatter.applyPattern(".##");
        // Millivolts become volts with up to two decimals, so 4123 gives 4.123, printed as "4.12".
        String voltage = formatter.format(millivolts/1000f);
        Log.d(CLASS_TAG, "getVoltage: "+voltage);
        return voltage;
    }
            
    public static String getPlugTypeString(Intent intent) {
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        String plugType = "Nepripojený";
        // Only AC and USB get their own labels. The default -1 for a missing extra, and any other
        // plug code, keep the initial label.
        switch (plugged) {
        case BatteryManager.BATTERY_PLUGGED_AC:
            plugType = "AC";
            break;
        case BatteryManager.BATTERY_PLUGGED_USB:
            plugType = "USB";
        default:
            break;
        }
        return plugType;
    }

    public static String getHealthString(Intent intent) {
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        // A missing extra reads as 0, and that value, like any code without a case below, keeps
        // "Unknown".
        String healthString = "Unknown";

        switch (health) {
        case BatteryManager.BATTERY_HEALTH_GOOD:
            healthString = "Dobrá";
            break;
        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
            healthString = "Prehrieva sa";
            break;
        case BatteryManager.BATTERY_HEALTH_DEAD:
            healthString = "Slabá";
            break;
        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
            healthString = "Vysoké napätie";
            break;
        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
            healthString = "Failure";
            break;
        }
        return healthString;
    }

    public static String getStatusString(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A missing extra or an unmatched status code returns the empty string.
        String statusString = "";
        
        switch (status) {
        case BatteryManager.BATTERY_STATUS_CHARGING:
            statusString = "Nabíja sa"; 
            break;
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
            statusString = "Vybíja sa"; 
            break;
        case BatteryManager.BATTERY_STATUS_FULL:
            statusString = "Nabitá"; 
            break;
        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            statusString = "Nenabíja sa"; 
            break;
        }
    
        return statusString;
    }
}
