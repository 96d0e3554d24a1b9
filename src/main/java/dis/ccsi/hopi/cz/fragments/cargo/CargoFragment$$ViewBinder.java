/*
 * Butter Knife binder that fills CargoFragment's package-private cargoNfcList from the view with
 * id list_cargo in bind and nulls it in unbind. findRequiredView throws when the layout lacks that
 * id.
 */
package dis.ccsi.hopi.cz.fragments.cargo;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;

// Generated code from Butter Knife. Do not modify!
public class CargoFragment$$ViewBinder<T extends dis.ccsi.hopi.cz.fragments.cargo.CargoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_cargo, "field 'cargoNfcList'");
    target.cargoNfcList = (ListView) finder.castView(view, R.id.list_cargo, "field 'cargoNfcList'");
  }

  @Override public void unbind(T target) {
    target.cargoNfcList = null;
  }
}
