/*
 * Finds child views by id and casts them, unchecked, to the caller's type; findViewCached memoizes
 * lookups in a SparseArray stored as the container's tag.
 */
package cn.garnera.lib.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

public final class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View container, int id) {
		return (T) container.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View container, int id) {
		// The tag must be null or this map, or the cast throws. A lookup that finds nothing stores
		// null, which get returns as a miss, so the lookup is retried next time.
		SparseArray<View> map = (SparseArray<View>) container.getTag();
		if (map == null) {
			map = new SparseArray<View>();
			container.setTag(map);
		}
		View view = map.get(id);
		if (view == null) {
			view = container.findViewById(id);
			map.put(id, view);
		}
		return (T) view;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findActivityView(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}
}
