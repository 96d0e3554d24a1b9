/*
 * Labels and units of the mobile signal properties. Each constant pairs a string resource id for
 * its label with a unit suffix, or null where the value is shown without a unit.
 */
package dis.ccsi.hopi.cz.connectivity.utils.mobile.enums;

import android.content.Context;

import dis.ccsi.hopi.cz.R;

public enum MobileDataProperties {

    OPERATOR_NAME(              R.string.prop_mobile_operator_name, null),
    MOBILE_NETWORK_TYPE_NAME(   R.string.prop_mobile_network_type_name, null),
    NETWORK_TYPE_NAME(          R.string.prop_mobile_network_name, null),
    PERCENTAGE(                 R.string.prop_mobile_percentage, "%"),
    DBM(                        R.string.prop_mobile_dbm, "dBm"),
    ASU(                        R.string.prop_mobile_asu, "asu");

    /**
     * Resource id rather than text, so getName resolves the label through the given Context on
     * each call.
     */
    private final int name;
    private final String unit;

    private MobileDataProperties(int name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public String getName(Context context) {
        return context.getString(name);
    }

    public String getUnit() {
        return unit;
    }
}
