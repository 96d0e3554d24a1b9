/*
 * Turns one battery status intent into a list of name, unit and value rows and shows them in a
 * two-column row layout. The constructor reads every value once, through BatteryStrengthUtil, in
 * the declaration order of BatteryProperties, so the rows are a snapshot and newer battery data
 * needs a new adapter. Row views are recycled, and each one is tagged with its DataProperty.
 */
package dis.ccsi.hopi.cz.fragments.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.dto.DataProperty;
import dis.ccsi.hopi.cz.connectivity.utils.battery.BatteryStrengthUtil;
import dis.ccsi.hopi.cz.connectivity.utils.battery.enums.BatteryProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class BatteryInfoListAdapter extends BaseAdapter {
    private final String CLASS_TAG = getClass().getSimpleName().toString();

    private Context context;
    private LayoutInflater inflater;

    private List<DataProperty> batteryInfoList;

    public BatteryInfoListAdapter(Context context, Intent intent) {

        this.context = context;
        // Filled only here; no method in this class adds to it later, though the generated setter
        // can replace it.
        this.batteryInfoList = new ArrayList<DataProperty>();

        // Adds one row per enum constant that has a case below, and a constant without a case adds
        // no row; each row gets the localized name, the unit and the value read from the intent.
        for (BatteryProperties batteryProperty : BatteryProperties.values()) {
            switch (batteryProperty) {
                case PERCENTAGE:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getPercentage(intent)));
                    break;
                case PLUG_TYPE:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getPlugTypeString(intent)));
                    break;
                case CHARGING:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getStatusString(intent)));
                    break;
                case VOLTAGE:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getVoltage(intent)));
                    break;
                case TEMPERATURE:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getTemperature(intent)));
                    break;
                case TECHNOLOGY:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getTechnology(intent)));
                    break;
                case HEALTH:
                    this.batteryInfoList.add(new DataProperty(batteryProperty.getName(context),
                            batteryProperty.getUnit(), BatteryStrengthUtil.getHealthString(intent)));
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        return this.batteryInfoList.size();
    }

    @Override
    public Object getItem(int location) {
        return this.batteryInfoList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and then kept.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is; both text views are overwritten below, so no stale
        // text remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.general_list_row, null);

        DataProperty item = this.batteryInfoList.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.general_name);
        name.setText(item.getName());

        TextView number = (TextView) convertView.findViewById(R.id.general_value);
        number.setText(item.getValue());

        convertView.setTag(item);
        return convertView;
    }

}
