package dis.ccsi.hopi.cz.connectivity.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Static helpers reading the active network from the connectivity service. Network type codes:
 * 0 = not connected, 1 = Wi-Fi, 2 = mobile data.
 */
public class NetworkUtil {
    private static String CLASS_TAG = NetworkUtil.class.getSimpleName();

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        boolean online = networkInfo != null && networkInfo.isConnected();
        Log.d(CLASS_TAG, "isOnline: " + online);
        return online;
    }

    /**
     * Returns 1 for Wi-Fi and 2 for mobile data. No connected network, or any other network type,
     * gives 0.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_NOT_CONNECTED;
        }
    }

    /**
     * Describes the current network type in words and logs it.
     */
    public static String getNetworkStatus(Context context) {
        String status;
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                status = "Wifi enabled";
                break;
            case TYPE_MOBILE:
                status = "Mobile data enabled";
                break;
            default:
                status = "Not connected to Internet";
                break;
        }
        Log.i(CLASS_TAG, "getNetworkStatus: " + status);
        return status;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
