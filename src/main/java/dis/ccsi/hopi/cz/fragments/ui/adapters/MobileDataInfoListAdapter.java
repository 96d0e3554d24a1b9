package dis.ccsi.hopi.cz.fragments.ui.adapters;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.dto.DataProperty;
import dis.ccsi.hopi.cz.connectivity.utils.mobile.MobileStrengthUtil;
import dis.ccsi.hopi.cz.connectivity.utils.mobile.enums.MobileDataProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Adapter for list view with mobile data information.
 */
@Data
public class MobileDataInfoListAdapter extends BaseAdapter {
    private final String CLASS_TAG = this.getClass().getSimpleName().toString();
    private Context context;
    private LayoutInflater inflater;
    private List<DataProperty> mobileDataInfoList;

    /***
     * Constructor for adapter on load list view with mobile data icon
     * @param context, current aplication activity.
     * @param telephonyManager instance of telephony manager.
     * @param signalStrength instance of active signal strength.
     */
    public MobileDataInfoListAdapter(Context context, TelephonyManager telephonyManager, SignalStrength signalStrength) {
        this.context = context;
        this.mobileDataInfoList = new ArrayList<>();

        // Rows follow the declaration order of MobileDataProperties, and a constant with no case
        // here adds no row. Every value is read once, here, so the list shows the readings from
        // the moment of construction until a new adapter is built.
        for (MobileDataProperties prop : MobileDataProperties.values()) {
            switch (prop) {
                case OPERATOR_NAME:                     // operator name
                    mobileDataInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), MobileStrengthUtil.getOperatorName(telephonyManager)));
                    break;
                case MOBILE_NETWORK_TYPE_NAME:          // mobile network type name
                    mobileDataInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), MobileStrengthUtil.getMobileNetworkTypeName(context)));
                    break;
                case NETWORK_TYPE_NAME:                 // network type name
                    mobileDataInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), MobileStrengthUtil.getNetworkTypeName(context)));
                    break;
                case PERCENTAGE:                        // signal strength in percent
                    // The percent, dBm and ASU rows all use the same signalStrength passed in, so
                    // they describe one reading.
                    mobileDataInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), MobileStrengthUtil.getSignalStrengthInPercent(telephonyManager, signalStrength)));
                    break;
                case DBM:                               // signal strength in dBm
                    mobileDataInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), MobileStrengthUtil.getSignalStrengthIndBm(telephonyManager, signalStrength)));
                    break;
                case ASU:                               // signal strength in ASU
                    mobileDataInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), MobileStrengthUtil.getSignalStrengthInAsu(telephonyManager, signalStrength)));
                    break;
            }
        }
    }

    /**
     * What we see in list view.
     *
     * @param position    int, position in list
     * @param convertView View, of list
     * @param parent      ViewGroup, from XML
     * @return view with data property object as tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first getView call and kept for later calls.
        if (inflater == null) inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, so the lines below overwrite its name, value and tag
        // to clear anything left from its earlier position.
        if (convertView == null) convertView = inflater.inflate(R.layout.general_list_row, null);

        final DataProperty prop = mobileDataInfoList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.general_name);
        name.setText(prop.getName());
        TextView value = (TextView) convertView.findViewById(R.id.general_value);
        value.setText(prop.getValue());
        // Code holding the view can read the row's DataProperty back from its tag.
        convertView.setTag(prop);

        return convertView;
    }

    /**
     * Display number in list
     *
     * @return int, number  of rows
     */
    @Override
    public int getCount() {
        return mobileDataInfoList.size();
    }

    /**
     * Property of list on position given by param.
     *
     * @param i integer, position of element
     * @return DataProperty object.
     */
    @Override
    public Object getItem(int i) {
        return mobileDataInfoList.get(i);
    }

    /**
     * Integer number of list item.
     *
     * @param i int, position of element
     * @return int, value od param i.
     */
    @Override
    public long getItemId(int i) {
        // The id is just the position, so it identifies a row only while the list stays unchanged.
        return i;
    }
}
