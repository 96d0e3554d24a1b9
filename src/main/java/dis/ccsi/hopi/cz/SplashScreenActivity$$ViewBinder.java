/*
 * Generated ButterKnife binder for SplashScreenActivity. bind looks up the progress bar, info text
 * and logo by id and assigns them to the activity's fields, and unbind sets those fields back to
 * null.
 */
package dis.ccsi.hopi.cz;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SplashScreenActivity$$ViewBinder<T extends dis.ccsi.hopi.cz.SplashScreenActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails, naming the field, if an id is missing, so the content view holding all
   * three views must be set before bind runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_progress_bar, "field 'splashProgressBar'");
    target.splashProgressBar = finder.castView(view, R.id.splash_progress_bar, "field 'splashProgressBar'");
    view = finder.findRequiredView(source, R.id.splash_info, "field 'splashInfo'");
    target.splashInfo = finder.castView(view, R.id.splash_info, "field 'splashInfo'");
    view = finder.findRequiredView(source, R.id.splash_logo, "field 'splashLogo'");
    target.splashLogo = finder.castView(view, R.id.splash_logo, "field 'splashLogo'");
  }

  @Override public void unbind(T target) {
    target.splashProgressBar = null;
    target.splashInfo = null;
    target.splashLogo = null;
  }
}
