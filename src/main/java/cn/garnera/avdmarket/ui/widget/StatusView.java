package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.view.View;

import cn.garnera.lib.appbase.AppEnv;

/**
 * Fills the space under a translucent status bar: as wide as its parent and as tall as the status
 * bar.
 */
public class StatusView extends View {

    public StatusView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec as View's default does; the height ignores the spec
        // and is always the status bar height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), AppEnv.getStatusBarHeight());
    }
}
