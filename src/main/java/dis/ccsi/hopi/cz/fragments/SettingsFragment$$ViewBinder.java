/*
 * Generated ButterKnife binder that fills SettingsFragment's three @Bind fields from the inflated
 * view and clears them again. bind looks up each id as a required view and casts it to the field's
 * type, with the quoted field name labelling the error if a view is missing. unbind nulls the same
 * three fields.
 */
package dis.ccsi.hopi.cz.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsFragment$$ViewBinder<T extends dis.ccsi.hopi.cz.fragments.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, dis.ccsi.hopi.cz.R.id.photos_delete_old, "field 'photosDeleteOld'");
    target.photosDeleteOld = finder.castView(view, dis.ccsi.hopi.cz.R.id.photos_delete_old, "field 'photosDeleteOld'");
    view = finder.findRequiredView(source, dis.ccsi.hopi.cz.R.id.version_name, "field 'versionName'");
    target.versionName = finder.castView(view, dis.ccsi.hopi.cz.R.id.version_name, "field 'versionName'");
    view = finder.findRequiredView(source, dis.ccsi.hopi.cz.R.id.update_version_btn, "field 'updateVersion'");
    target.updateVersion = finder.castView(view, dis.ccsi.hopi.cz.R.id.update_version_btn, "field 'updateVersion'");
  }

  @Override public void unbind(T target) {
    target.photosDeleteOld = null;
    target.versionName = null;
    target.updateVersion = null;
  }
}
