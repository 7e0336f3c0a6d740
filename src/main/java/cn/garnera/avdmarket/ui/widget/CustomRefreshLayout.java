/*
 * Swipe-to-refresh layout whose "can the child scroll up" check can be handed to a
 * ChildScrollChecker, falling back to the base check when none is set.
 */
package cn.garnera.avdmarket.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class CustomRefreshLayout extends SwipeRefreshLayout {
    private ChildScrollChecker scrollChecker;

    private CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setScrollChecker(ChildScrollChecker checker) {
        scrollChecker = checker;
    }

    @Override
    public boolean canChildScrollUp() {
        // The checker is read on every call, so setting or clearing it takes effect at once.
        if (scrollChecker != null) {
            return scrollChecker.canChildScrollUp();
        } else {
            return super.canChildScrollUp();
        }
    }
}
