/*
 * Switches Main2Fragment's bottom tabs. It resets the highlight on the tab at mContentLayout's
 * current index, highlights tab index, then shows that index's content.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;

final class TabClickListener implements View.OnClickListener {

    final Main2ContentCallback callback;
    final int index;

    TabClickListener(Main2ContentCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override public final void onClick(View v) {
        // The current index is read before setCurrentIndex changes it, so the previous tab can be
        // un-highlighted first.
        View tabView = callback.fragment.mRadioGroup.getChildAt(
                callback.fragment.mContentLayout.getCurrentIndex());
        TextView title = (TextView) tabView.findViewById(R.id.tab_title);
        title.setTextColor(Color.BLACK);
        tabView.setBackgroundColor(Color.TRANSPARENT);

        // Example: current index 0, index 2 clicked: tab 0 gets black text on transparent, tab 2
        // white on bg_title. Clicking the active tab resets and re-highlights the same view.
        tabView = callback.fragment.mRadioGroup.getChildAt(index);
        title = (TextView) tabView.findViewById(R.id.tab_title);
        title.setTextColor(Color.WHITE);
        tabView.setBackgroundDrawable(AppEnv.getDrawable(R.color.bg_title));

        // Moving the page last keeps getCurrentIndex pointing at the highlighted tab for the next
        // click.
        callback.fragment.mContentLayout.setCurrentIndex(index);
    }

}
