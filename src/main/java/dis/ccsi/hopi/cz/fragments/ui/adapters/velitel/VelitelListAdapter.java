/*
 * Lists Udalost events as single text rows showing each event's name, with the row background in
 * the event's colour when one is given. A ViewHolderItem is created once per inflated row and kept
 * in the row's tag. Recycled rows therefore skip the findViewById lookup and keep the text colours
 * the layout started with. getView restores those colours first, then applies the background and,
 * for yellow, black text. Each name view is tagged with its Udalost, and item ids are positions.
 */
package dis.ccsi.hopi.cz.fragments.ui.adapters.velitel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.response.dto.velitel.Udalost;

import java.util.List;

public class VelitelListAdapter extends BaseAdapter {
    private final String CLASS_TAG = getClass().getSimpleName().toString();

    private List<Udalost> udalosti;
    private LayoutInflater inflater;
    private Context context;

    public VelitelListAdapter(Context context, List<Udalost> udalosti) {
        this.context = context;
        this.udalosti = udalosti;

        for (Udalost udalost : udalosti) {
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolderItem viewHolder;

        // The inflater is fetched once and kept for later calls.
        if (inflater == null ) { inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); }
        if (view == null) {
            view = inflater.inflate(R.layout.list_row_udalost, null);

            viewHolder = new ViewHolderItem();
            viewHolder.objNazov = (TextView) view.findViewById(R.id.obj_nazov);
            // The colours are captured right after inflation, before any row has changed them, so
            // they are the layout's own.
            viewHolder.textColors = viewHolder.objNazov.getTextColors();

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        Udalost udalost = udalosti.get(i);
        viewHolder.objNazov.setText(udalost.getName());
        // The layout's text colour comes back first, so a recycled yellow row does not keep black.
        viewHolder.objNazov.setTextColor(viewHolder.textColors);

        if (udalost.getColorRgb() != null) {
            // Color.parseColor takes #RRGGBB, #AARRGGBB or a known colour name and throws
            // IllegalArgumentException for anything else.
            viewHolder.objNazov.setBackgroundColor(Color.parseColor(udalost.getColorRgb()));

            // Use black text on a yellow background
            if (Color.YELLOW == Color.parseColor(udalost.getColorRgb())) {
                // Only an exact opaque yellow matches, such as #FFFF00 or #FFFFFF00. A value like
                // #FFFF01 keeps the layout's text colour.
                viewHolder.objNazov.setTextColor(Color.BLACK);
            }
        } else {
            // Without a colour, the background is cleared so a recycled row does not show the
            // previous event's colour.
            viewHolder.objNazov.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set data for particular row
        viewHolder.objNazov.setTag(udalost);

        return view;
    }

    @Override
    public int getCount() {
        return udalosti.size();
    }

    @Override
    public Object getItem(int i) {
        return udalosti.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Static, so it holds no reference to the adapter. It lives in the row's tag for as long as
     * the row view exists.
     */
    static class  ViewHolderItem {
        TextView objNazov;
        ColorStateList textColors;
    }
}
