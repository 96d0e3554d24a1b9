/*
 * On each received broadcast, reads the Wi-Fi frequency, link speed, and signal strength in dBm
 * and in percent from WifiStrengthUtil, and turns each number into text with its unit appended.
 */
package dis.ccsi.hopi.cz.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dis.ccsi.hopi.cz.connectivity.utils.wifi.WifiStrengthUtil;

public class WifiChangeReceiver extends BroadcastReceiver {
    private static final String TAG_CLASS = "WifiChangeReceiver";
    @Override
    public void onReceive (Context context, Intent intent) {
        
        // concat adds the unit with no space, giving for example "2412MHz", while the dBm and
        // percent strings get a space before their unit.
        String frequency = String.valueOf(WifiStrengthUtil.getFrequency(context)).concat("MHz");
        String linkSpeed = String.valueOf(WifiStrengthUtil.getLinkSpeed(context)).concat("Mbps");
        String signalInDbm = String.valueOf(WifiStrengthUtil.getSignalStrengthIndBm(context))
                .concat(" dBm");
        String signalInPerc = String.valueOf(WifiStrengthUtil.getSignalStrengthInPercentage(context))
                .concat(" %");
        
    }
}
