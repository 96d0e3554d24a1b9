package dis.ccsi.hopi.cz.fragments.ui.adapters.cargo;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;

import java.util.List;

/**
 * Rows come from the resource arrays cargo_nfc_list and cargo_nfc_icons, not from carList, so the
 * list content is fixed at build time.
 */
public class CargoAdapter extends BaseAdapter {
    private final String CLASS_TAG = getClass().getSimpleName().toString();

    private List<Car> carList;
    private LayoutInflater inflater;
    private Context context;
    private String[] titles;
    private int[] icons;
    private boolean[] checked;


    public CargoAdapter(Context context) {
        this.context = context;
        this.titles = this.context.getResources().getStringArray(R.array.cargo_nfc_list);
        // Both arrays are read by the same position, so cargo_nfc_icons needs an entry for every
        // title. The icon ids are copied out so the typed array can be recycled.
        TypedArray iconArray = this.context.getResources().obtainTypedArray(R.array.cargo_nfc_icons);
        this.icons = new int[iconArray.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = iconArray.getResourceId(i, -1);
        }
        iconArray.recycle();
        // Each row's checked state is kept by position, since a recycled row view may come back
        // for another position.
        this.checked = new boolean[titles.length];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row request and reused for all later rows.
        if (inflater == null ) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_cargo_nfc, null);
        }
        String cargoTxt = titles[position];
        // -1 when the icon array has no resource at this position.
        int cargoIcon = icons[position];

        CheckBox cargoCheckBox = (CheckBox) convertView.findViewById(R.id.cargo_nfc_chkbox);
        // The listener of the row's previous position is removed before its state is set, then
        // the row records its own position's state.
        cargoCheckBox.setOnCheckedChangeListener(null);
        cargoCheckBox.setChecked(checked[position]);
        cargoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[position] = isChecked;
            }
        });

        TextView cargoTextView = (TextView) convertView.findViewById(R.id.cargo_nfc_text);
        ImageView cargoImageView = (ImageView) convertView.findViewById(R.id.cargo_nfc_icon);

        cargoTextView.setText(cargoTxt);
        cargoImageView.setBackgroundResource(cargoIcon);

        return convertView;
    }

    @Override
    public int getCount() {
        // The row count follows the titles array alone.
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
