/*
 * Stores detached pager views as scrap in SparseArrays keyed by page position, with one array per
 * view type. initialize sets up exactly one type, so the shortcut field singleTypeViews and
 * viewsByType[0] are the same array. addScrapView stores a view, getScrapView takes one back out,
 * and moveActiveToScrap moves tracked active views into scrap and then trims the piles. The other
 * methods dereference the arrays, so initialize must run first.
 */
package cn.garnera.lib.ui.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public final class ViewRecycler {
    private SparseArray<View>[] viewsByType;
    private SparseArray<View> singleTypeViews;
    private int viewTypeCount;
    private View[] activeViews = new View[0];
    private int[] activePositions = new int[0];

    private static View retrieveFromScrap(SparseArray<View> viewsByType, int position) {
        int size = viewsByType.size();
        if (size > 0) {
            // A linear scan looks for a view saved under exactly this position; a hit is removed
            // and returned.
            for (int i = 0; i < size; ++i) {
                int fingerPrint = viewsByType.keyAt(i);
                View view = viewsByType.get(fingerPrint);
                if (fingerPrint == position) {
                    viewsByType.remove(fingerPrint);
                    return view;
                }
            }
            // no exact match: take the last scrap view
            int lastIndex = size - 1;
            // SparseArray keys are sorted ascending, so the fallback takes the highest position.
            // For example, with keys 1 and 3 and a request for 2, the view at 3 is returned and
            // removed.
            View result = viewsByType.valueAt(lastIndex);
            viewsByType.remove(viewsByType.keyAt(lastIndex));
            return result;
        } else {
            return null;
        }
    }

    private static boolean isPositionValid(int position) {
        return position >= 0;
    }

    private void trimScrapViews() {
        int childCount = activeViews.length;
        int typeCount = viewTypeCount;
        SparseArray<View>[] scrapViews = viewsByType;
        for (int i = 0; i < typeCount; ++i) {
            SparseArray<View> scrapPile = scrapViews[i];
            int scrapCount = scrapPile.size();
            // Each pile is cut down to the number of active views by removing the highest keys
            // first. For example, 5 scrap and 2 active removes entries 4, 3 and 2. With
            // activeViews at its initial empty length, every scrap view is removed.
            int extras = scrapCount - childCount;
            scrapCount--;
            for (int j = 0; j < extras; ++j) {
                scrapPile.remove(scrapPile.keyAt(scrapCount--));
            }
        }
    }

    final View getScrapView(int position) {
        return (viewTypeCount == 1) ? retrieveFromScrap(singleTypeViews, position)
                : (viewsByType.length > 0 ? retrieveFromScrap(viewsByType[0], position)
                : null);
    }

    public final void initialize() {
        SparseArray<View>[] scrapViews = new SparseArray[1];
        for (int i = 0; i <= 0; i++) {
            scrapViews[0] = new SparseArray<View>();
        }
        viewTypeCount = 1;
        singleTypeViews = scrapViews[0];
        viewsByType = scrapViews;
    }

    @SuppressLint("NewApi")
    final void addScrapView(View scrap, int position) {
        // put replaces any view already stored under the same position.
        if (viewTypeCount == 1) singleTypeViews.put(position, scrap);
        else viewsByType[0].put(position, scrap);

        // setAccessibilityDelegate exists only from API 14, so older devices skip clearing the
        // delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    @SuppressLint("NewApi")
    final void moveActiveToScrap() {
        View[] activeViews = this.activeViews;
        int[] activePositions = this.activePositions;

        final boolean multipleTypes = viewTypeCount > 1;
        SparseArray<View> scrapViews = singleTypeViews;

        for (int i = activeViews.length - 1; i >= 0; --i) {
            View victim = activeViews[i];
            if (victim != null) {
                final int which = activePositions[i];
                // Each slot is cleared and marked with INVALID_POSITION before the move, so the
                // same view is not moved a second time.
                activeViews[i] = null;
                activePositions[i] = RecyclingPagerAdapter.INVALID_POSITION;

                if (isPositionValid(which)) {
                    if (multipleTypes) scrapViews = viewsByType[which];
                    scrapViews.put(i, victim);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) victim.setAccessibilityDelegate(null);
                }
            }
        }
        // Trimming after the move keeps each pile no larger than the active-view array.
        trimScrapViews();
    }
}
