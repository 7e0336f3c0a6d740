/*
 * ButterKnife binder for Main2Fragment. It binds the content layout, flipper and radio group by
 * id. It then adds three click listeners, each given this binder and the target. By their quoted
 * method names, both error views go to onErrorClick and the search image to onSearchClick. A
 * missing view fails with that name. unbind nulls the three fields, and the listeners stay on
 * their views.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;

public class Main2Fragment$$ViewBinder<T extends Main2Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mContentLayout = finder.castView(finder.findRequiredView(source, R.id.main2_fragment_content_layout,
                "field 'mContentLayout'"), R.id.main2_fragment_content_layout, "field 'mContentLayout'");
        target.mViewFlipper = finder.castView(finder.findRequiredView(source, R.id.view_flipper,
                "field 'mViewFlipper'"), R.id.view_flipper, "field 'mViewFlipper'");
        target.mRadioGroup = finder.castView(finder.findRequiredView(source, R.id.main2_fragment_radio_group,
                "field 'mRadioGroup'"), R.id.main2_fragment_radio_group, "field 'mRadioGroup'");
        ((View) finder.findRequiredView(source, R.id.main2_fragment_error_click, "method 'onErrorClick'"))
                .setOnClickListener(new Main2ErrorClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.main2_fragment_error_button, "method 'onErrorClick'"))
                .setOnClickListener(new Main2ErrorButtonListener(this, target));
        ((View) finder.findRequiredView(source, R.id.main2_fragment_search_image, "method 'onSearchClick'"))
                .setOnClickListener(new Main2SearchClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.mContentLayout = null;
        target.mViewFlipper = null;
        target.mRadioGroup = null;
    }
}
