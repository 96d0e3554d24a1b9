/*
 * Copies the fragment's list view and swipe-refresh layout out of an inflated view tree into its
 * fields when ButterKnife binds it, and sets both fields back to null on unbind. Both lookups are
 * required ones, so a layout lacking either id fails at bind time, and the quoted field name is
 * used to describe the failure.
 */
package dis.ccsi.hopi.cz.fragments.sklad;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;

public class SkladListFragment$$ViewBinder<T extends dis.ccsi.hopi.cz.fragments.sklad.SkladListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_sklad, "field 'skladList'");
    target.skladList = finder.castView(view, R.id.list_sklad, "field 'skladList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.skladList = null;
    target.swipeRefreshLayout = null;
  }
}
