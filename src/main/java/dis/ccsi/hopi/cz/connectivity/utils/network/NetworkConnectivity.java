package dis.ccsi.hopi.cz.connectivity.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Judges whether the active connection is fast enough, from its network type and mobile subtype.
 */
public class NetworkConnectivity {

    /**
     * Describes the active connection and its speed, for example "WIFI: FAST" or
     * "MOBILE[EDGE]: SLOW". Without a connected network it returns "NOT CONNECTED".
     */
    public static String describeConnectionSpeed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NOT CONNECTED";
        }
        String name = info.getTypeName();
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            name = name + "[" + info.getSubtypeName() + "]";
        }
        return name + ": " + (isConnectionFast(info.getType(), info.getSubtype()) ? "FAST" : "SLOW");
    }

    /**
     * Wi-Fi is always fast. Mobile is fast from 3G (EVDO, HSPA, UMTS) up, and 2G technologies
     * (GPRS, EDGE, CDMA, 1xRTT, IDEN) are slow. Other network types count as slow.
     */
    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            default:
                return false;
        }
    }
}
