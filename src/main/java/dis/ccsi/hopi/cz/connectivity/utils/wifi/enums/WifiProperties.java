/*
 * Labels and units of the Wi-Fi connection properties. Each constant holds a string resource id
 * for its label and a unit suffix, or null for values such as the name, IP or MAC address that
 * carry no unit.
 */
package dis.ccsi.hopi.cz.connectivity.utils.wifi.enums;

import android.content.Context;

import dis.ccsi.hopi.cz.R;

public enum WifiProperties {

    NAME(               R.string.prop_wifi_name, null),
    PERCENTAGE(         R.string.prop_wifi_percentage, "%"),
    DBM(                R.string.prop_wifi_dbm, "dBm"),
    LINK_SPEED(         R.string.prop_wifi_link_speed, "Mbps"),
    FREQUENCY(          R.string.prop_wifi_frequency, "MHz"),
    IP(                 R.string.prop_wifi_ip, null),
    MAC_ADDRESS(        R.string.prop_wifi_mac_address, null);

    private final int name;
    private final String unit;

    private WifiProperties(int name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    /**
     * Looks the label up from resources on every call, so a Context is required.
     */
    public String getName(Context context) {
        return context.getString(name);
    }

    public String getUnit() {
        return unit;
    }
}
