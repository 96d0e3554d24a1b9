/*
 * Finds the list and swipe-refresh views by id in the given source and assigns them to the
 * fragment's fields; unbind nulls both so the fragment holds no views once its layout is gone.
 */
package dis.ccsi.hopi.cz.fragments.velitel;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;

public class VelitelListFragment$$ViewBinder<T extends VelitelListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when a required view is absent.
    view = finder.findRequiredView(source, R.id.list_velitel, "field 'velitelList'");
    target.velitelList = finder.castView(view, R.id.list_velitel, "field 'velitelList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.velitelList = null;
    target.swipeRefreshLayout = null;
  }
}
