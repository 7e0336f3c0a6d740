/*
 * Queries system bar sizes and toggles status bar visibility for an Activity. Heights come from
 * framework dimension resources or from the theme's actionBarSize attribute, converted to pixels
 * with the current display metrics.
 */
package cn.garnera.lib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SystemBarUtils {

	private static boolean hasSmartBar() {
		try {
			// Looks up a static hasSmartBar method on Build by reflection; where no such method
			// exists, NoSuchMethodException is printed and false is returned.
			Method method = Build.class.getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static int getActionBarHeight(Context context) {
		TypedValue tv = new TypedValue();
		// The action bar and its size attribute exist from HONEYCOMB on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		}
		// Below HONEYCOMB, tv.data stays 0, so the height is 0.
		return TypedValue.complexToDimensionPixelSize(tv.data, context
				.getResources().getDisplayMetrics());
	}

	private static int getNavigationBarHeight(Context context) {
		// Looks up the framework's navigation_bar_height dimension by name and returns it in
		// pixels.
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen",
				"android");
		return context.getResources().getDimensionPixelSize(resourceId);
	}

	private static void setStatusBarVisible(Context context, boolean visible) {
		// A non-Activity context has no window to change and is ignored.
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			if (visible) {
				window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				// FORCE_NOT_FULLSCREEN is cleared as well, because while it is set it overrides
				// FULLSCREEN.
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static ImageView getHomeButton(Activity activity) {
		// android.R.id.home is looked up only from HONEYCOMB on; earlier versions get null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return (ImageView) activity.findViewById(android.R.id.home);
		else {
			return null;
		}

	}

}
