/*
 * Reacts to each received broadcast by logging its action and asking NetworkUtil for the current
 * connection type. Wi-Fi is logged by name alone, and a mobile link is logged with its generation
 * label and radio technology name from MobileStrengthUtil. Every other type code falls to the
 * not-connected log line.
 */
package dis.ccsi.hopi.cz.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import dis.ccsi.hopi.cz.connectivity.utils.mobile.MobileStrengthUtil;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private String CLASS_TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        Log.i(CLASS_TAG, "intent broadcast filter action: " + action);
        NetworkUtil.getNetworkStatus(context);
        int networkType = NetworkUtil.getNetworkType(context);
        switch (networkType) {
        case NetworkUtil.TYPE_WIFI:
            Log.i(CLASS_TAG, "TYPE_WIFI");
            break;
        case NetworkUtil.TYPE_MOBILE:
            // getMobileNetworkTypeName dereferences the active NetworkInfo without a check, so
            // this branch expects an active network whenever NetworkUtil reports mobile.
            String mobileNetworkType = MobileStrengthUtil.getMobileNetworkTypeName(context);
            String mobileNetworkName = MobileStrengthUtil.getNetworkTypeName(context);
            Log.i(CLASS_TAG, "TYPE_MOBILE, mobileNetworkType: " + mobileNetworkType
                            + ", networkType[" + networkType + "]:" + mobileNetworkName);
            break;
        // Any other code, including TYPE_NOT_CONNECTED, is treated as no connection and only logged.
        default:
            Log.i(CLASS_TAG, "Network undef/not connected: 0");
            break;
        }
    }
}
