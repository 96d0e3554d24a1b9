/*
 * Renders Car entries as rows showing the destination abbreviation, time, date and plate text,
 * with a background from the car's colour. Rows are recycled without a holder, so each getView
 * call looks up the four TextViews again. Every call rewrites all four texts and the background,
 * so nothing from the row's previous car remains. The constructor also loads the miesto_urcenia_bg
 * string array into bgColors, and item ids are positions.
 */
package dis.ccsi.hopi.cz.fragments.ui.adapters.vratnica;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;

import java.util.List;

public class VratnicaListAdapter extends BaseAdapter {
    private final String CLASS_TAG = getClass().getSimpleName().toString();

    private List<Car> carList;
    private LayoutInflater inflater;
    private Context context;
    private String[] bgColors;

    public VratnicaListAdapter(Context context, List<Car> carList) {
        this.context = context;
        this.carList = carList;
        this.bgColors = this.context.getResources().getStringArray(R.array.miesto_urcenia_bg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and reused afterwards.
        if (inflater == null ) { inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_car, null);
        }

        // position runs from 0 to getCount() - 1, which is the current size of the shared list.
        Car car = carList.get(position);

        // Get row TextView attributes
        TextView objMiestoUrcenia = (TextView) convertView.findViewById(R.id.car_miesto_urcenia_skratka);
        TextView objTime = (TextView) convertView.findViewById(R.id.car_time);
        TextView objDate = (TextView) convertView.findViewById(R.id.car_date);
        TextView objSpz = (TextView) convertView.findViewById(R.id.car_spz);

        // Setup row
        objMiestoUrcenia.setText(car.getMiesoUrceniaSkratka());
        objTime.setText(car.getTime());
        objDate.setText(car.getDate());
        objSpz.setText(car.getSpz());

        // car color
        if (car.getColorRGB() != null && !car.getColorRGB().isEmpty()) {
            // The colour is stored without a leading #, so "FF0000" becomes "#FF0000". A value
            // that is not 6 or 8 hex digits makes parseColor throw IllegalArgumentException.
            convertView.setBackgroundColor(Color.parseColor("#" + car.getColorRGB()));
        } else {
            // No colour clears any background left over from a recycled row.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set row data
        convertView.setTag(car);

        // The returned row carries its Car in the tag, set just above.
        return convertView;
    }

    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int i) {
        return carList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
