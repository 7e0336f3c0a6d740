/*
 * ButterKnife binder for AppUpdateFragment. bind finds the refresh layout and list view in source
 * by id, failing with the quoted field name if either is missing, and casts them into the target's
 * fields. unbind nulls both fields.
 */
package cn.garnera.avdmarket.ui.fragment;

import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;

public class AppUpdateFragment$$ViewBinder<T extends AppUpdateFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.app_update_fragment_refresh_layout,
                "field 'mRefreshLayout'"), R.id.app_update_fragment_refresh_layout, "field 'mRefreshLayout'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.list_view,
                "field 'mListView'"), R.id.list_view, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mRefreshLayout = null;
        target.mListView = null;
    }
}
