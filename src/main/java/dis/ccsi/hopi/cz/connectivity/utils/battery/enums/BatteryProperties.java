/*
 * Enumerates seven battery readings, each pairing a string resource for its display label with an
 * optional unit suffix. getName resolves the label through the Context it is given. getUnit
 * returns null for plug type, charging status, technology and health, which have no unit.
 */
package dis.ccsi.hopi.cz.connectivity.utils.battery.enums;

import android.content.Context;

import dis.ccsi.hopi.cz.R;

public enum BatteryProperties {

    PERCENTAGE(         R.string.prop_battery_percentage, "%"),
    PLUG_TYPE(          R.string.prop_battery_plug_type, null),
    CHARGING(           R.string.prop_battery_charging_status, null),
    VOLTAGE(            R.string.prop_battery_voltage, "V"),
    TEMPERATURE(        R.string.prop_battery_temperature, "C"),
    TECHNOLOGY(         R.string.prop_battery_technology, null),
    HEALTH(             R.string.prop_battery_health, null);

    private final int name;
    private final String unit;

    private BatteryProperties(int name, String unit) {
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
