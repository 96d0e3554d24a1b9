/*
 * Connects VratnicaListFragment's two view fields to its layout. bind looks up the list and the
 * swipe-refresh layout by id as required views, casts each one to its field's type and assigns it.
 * unbind clears both fields.
 */
package dis.ccsi.hopi.cz.fragments.vratnica;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;

public class VratnicaListFragment$$ViewBinder<T extends VratnicaListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_vratnica, "field 'vratnicaList'");
        target.vratnicaList = finder.castView(view, R.id.list_vratnica, "field 'vratnicaList'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    /**
     * Nulling both fields means the fragment keeps no references to views that are being
     * destroyed.
     */
    @Override public void unbind(T target) {
        target.vratnicaList = null;
        target.swipeRefreshLayout = null;
    }
}
