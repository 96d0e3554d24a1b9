/*
 * Binds the views of MainFragment's layout to the fragment's fields, and clears them again. bind
 * looks up each of the eleven view ids in the given source, casts the view to the type of the
 * matching field and assigns it. unbind sets the same eleven fields back to null. MainFragment
 * calls ButterKnife.bind in onCreateView before it touches any of these fields, so every field is
 * set before a listener is attached to it.
 */
package dis.ccsi.hopi.cz.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines looks up one id and then casts it. findRequiredView treats every view as
   * mandatory: if an id is missing from the source, binding fails and the quoted field description
   * names the field. castView narrows the plain View to the field's declared type (ImageButton,
   * Button, LinearLayout or TextView), which it infers from the assignment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cargo_vyjazd, "field 'cargoVyjazdBtn'");
    target.cargoVyjazdBtn = finder.castView(view, R.id.cargo_vyjazd, "field 'cargoVyjazdBtn'");
    view = finder.findRequiredView(source, R.id.photos_synchro_btn, "field 'synchroButton'");
    target.synchroButton = finder.castView(view, R.id.photos_synchro_btn, "field 'synchroButton'");
    view = finder.findRequiredView(source, R.id.box_vratnica_cargo, "field 'boxVratnicaCargo'");
    target.boxVratnicaCargo = finder.castView(view, R.id.box_vratnica_cargo, "field 'boxVratnicaCargo'");
    view = finder.findRequiredView(source, R.id.photos_synchro_ok, "field 'synchroOk'");
    target.synchroOk = finder.castView(view, R.id.photos_synchro_ok, "field 'synchroOk'");
    view = finder.findRequiredView(source, R.id.photos_synchro_waiting_box, "field 'synchroWaitingBox'");
    target.synchroWaitingBox = finder.castView(view, R.id.photos_synchro_waiting_box, "field 'synchroWaitingBox'");
    view = finder.findRequiredView(source, R.id.photos_synchro_waiting, "field 'synchroWaiting'");
    target.synchroWaiting = finder.castView(view, R.id.photos_synchro_waiting, "field 'synchroWaiting'");
    view = finder.findRequiredView(source, R.id.cargo_navrat, "field 'cargoNavratBtn'");
    target.cargoNavratBtn = finder.castView(view, R.id.cargo_navrat, "field 'cargoNavratBtn'");
    view = finder.findRequiredView(source, R.id.sklad_foto, "field 'skladFotoBtn'");
    target.skladFotoBtn = finder.castView(view, R.id.sklad_foto, "field 'skladFotoBtn'");
    view = finder.findRequiredView(source, R.id.vratnica_vystup, "field 'vratnicaVystupBtn'");
    target.vratnicaVystupBtn = finder.castView(view, R.id.vratnica_vystup, "field 'vratnicaVystupBtn'");
    view = finder.findRequiredView(source, R.id.vratnica_vstup, "field 'vratnicaVstupBtn'");
    target.vratnicaVstupBtn = finder.castView(view, R.id.vratnica_vstup, "field 'vratnicaVstupBtn'");
    view = finder.findRequiredView(source, R.id.btn_velitel, "field 'velitelBtn'");
    target.velitelBtn = finder.castView(view, R.id.btn_velitel, "field 'velitelBtn'");
  }

  /**
   * Nulls every field that bind set, so the fragment stops referring to views of a layout that is
   * gone. After this call, any code that reads these fields gets null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.cargoVyjazdBtn = null;
    target.synchroButton = null;
    target.boxVratnicaCargo = null;
    target.synchroOk = null;
    target.synchroWaitingBox = null;
    target.synchroWaiting = null;
    target.cargoNavratBtn = null;
    target.skladFotoBtn = null;
    target.vratnicaVystupBtn = null;
    target.vratnicaVstupBtn = null;
    target.velitelBtn = null;
  }
}
