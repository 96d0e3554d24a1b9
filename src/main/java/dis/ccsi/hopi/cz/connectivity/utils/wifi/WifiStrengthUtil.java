package dis.ccsi.hopi.cz.connectivity.utils.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

/**
 * Static helpers reading the current Wi-Fi connection details from the Wi-Fi service.
 */
public class WifiStrengthUtil {
    private static String CLASS_TAG = WifiStrengthUtil.class.getSimpleName();
    /**
     * 101 levels map the RSSI onto 0..100, so the level is the percentage itself.
     */
    private static final int PERCENTAGE_LEVELS = 101;

    /**
     * SSID of the current network, without the quotes Android puts around it.
     */
    public static String getName(Context context) {
        String ssid = getWifiInfo(context).getSSID();
        if (ssid != null) {
            ssid = ssid.replace("\"", "");
        }
        Log.d(CLASS_TAG, "getName: " + ssid);
        return ssid;
    }

    /**
     * Signal quality 0..100 computed from the RSSI by WifiManager.calculateSignalLevel.
     */
    public static int getSignalStrengthInPercentage(Context context) {
        int rssi = getWifiInfo(context).getRssi();
        int percentage = WifiManager.calculateSignalLevel(rssi, PERCENTAGE_LEVELS);
        Log.d(CLASS_TAG, "getSignalStrengthInPercentage: " + percentage + "%, rssi: " + rssi + "dBm");
        return percentage;
    }

    /**
     * Received signal strength (RSSI) in dBm.
     */
    public static int getSignalStrengthIndBm(Context context) {
        return getWifiInfo(context).getRssi();
    }

    /**
     * Link speed in Mbps.
     */
    public static int getLinkSpeed(Context context) {
        return getWifiInfo(context).getLinkSpeed();
    }

    /**
     * Frequency in MHz.
     */
    public static int getFrequency(Context context) {
        return getWifiInfo(context).getFrequency();
    }

    /**
     * IPv4 address in dotted form, for example "192.168.1.10".
     */
    public static String getIpAddress(Context context) {
        return Formatter.formatIpAddress(getWifiInfo(context).getIpAddress());
    }

    public static String getMacAddress(Context context) {
        return getWifiInfo(context).getMacAddress();
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
