package cn.garnera.lib.util;

import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;

public final class ThreadHelper {

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Rounded to the nearest pixel, like AppEnv.dpToPx but for any context.
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()) + 0.5);
    }
}
