package dis.ccsi.hopi.cz.fragments.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.dto.DataProperty;
import dis.ccsi.hopi.cz.connectivity.utils.wifi.WifiStrengthUtil;
import dis.ccsi.hopi.cz.connectivity.utils.wifi.enums.WifiProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Adapter for list view with wifi information.
 */
@Data
public class WifiInfoListAdapter extends BaseAdapter {
    private final String CLASS_TAG = this.getClass().getSimpleName().toString();
    private Context context;
    private LayoutInflater inflater;
    private List<DataProperty> wifiInfoList;

    /***
     * Constructor for adapter on load list view with wifi icon
     * @param context, current aplication activity.
     */
    public WifiInfoListAdapter(Context context) {
        this.context = context;
        this.wifiInfoList = new ArrayList<>();

        // Rows follow the declaration order of WifiProperties, and a constant with no case here
        // adds no row. Each value is read once through the context at construction and is not
        // refreshed afterwards.
        for (WifiProperties prop : WifiProperties.values()) {
            switch (prop) {
                case NAME:                  // wifi name
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getName(context)));
                    break;
                case PERCENTAGE:            // connection quality in percentages
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getSignalStrengthInPercentage(context)));
                    break;
                case DBM:                   // signal strength in dBm
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getSignalStrengthIndBm(context)));
                    break;
                case LINK_SPEED:            // connection speed
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getLinkSpeed(context)));
                    break;
                case FREQUENCY:             // wifi frequency
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getFrequency(context)));
                    break;
                case IP:                    // wifi IP
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getIpAddress(context)));
                    break;
                case MAC_ADDRESS:           // MAC address
                    this.wifiInfoList.add(new DataProperty(prop.getName(context), prop.getUnit(), WifiStrengthUtil.getMacAddress(context)));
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
        // Fetched lazily on the first call and reused for every later row.
        if (inflater == null) inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root layout attributes of general_list_row are not applied. A
        // recycled row keeps its old text until the lines below overwrite it.
        if (convertView == null) convertView = inflater.inflate(R.layout.general_list_row, null);

        final DataProperty prop = this.wifiInfoList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.general_name);
        name.setText(prop.getName());
        TextView value = (TextView) convertView.findViewById(R.id.general_value);
        value.setText(prop.getValue());
        // Storing the DataProperty as the tag lets code holding the view get the row's data
        // without knowing its position.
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
        return wifiInfoList.size();
    }

    /**
     * Property of list on position given by param.
     *
     * @param i integer, position of element
     * @return DataProperty object.
     */
    @Override
    public Object getItem(int i) {
        return wifiInfoList.get(i);
    }

    /**
     * Integer number of list item.
     *
     * @param i int, position of element
     * @return int, value od param i.
     */
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable if the list is replaced
        // through the generated setter.
        return i;
    }
}
