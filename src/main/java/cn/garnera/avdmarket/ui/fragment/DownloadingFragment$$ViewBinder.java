/*
 * ButterKnife binder for DownloadingFragment. It binds the flipper and the list view by id. Then
 * it puts a click listener on the status_view element, given this binder and the target, for the
 * method the string names as 'onRootClick'. A missing view fails with the quoted name. unbind
 * clears the two fields but leaves the listener on the view.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;

public class DownloadingFragment$$ViewBinder<T extends DownloadingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mViewFlipper = finder.castView(finder.findRequiredView(source, R.id.view_flipper,
                "field 'mViewFlipper'"), R.id.view_flipper, "field 'mViewFlipper'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.list_view,
                "field 'mListView'"), R.id.list_view, "field 'mListView'");
        ((View) finder.findRequiredView(source, R.id.status_view, "method 'onRootClick'"))
                .setOnClickListener(new DownloadingRootClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.mViewFlipper = null;
        target.mListView = null;
    }
}
