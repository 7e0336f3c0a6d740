/*
 * Static helpers that show toasts from string resources or plain text, sharing the most recent
 * Toast with ToastRunnable through lastToast. Each helper builds a ToastRunnable and runs it at
 * once on the main thread, or hands it to AppExecutor.postToMain from any other thread. The
 * variants differ only in duration and in whether the previous toast is cancelled.
 */
package cn.garnera.lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.ThreadHelper;

import java.lang.ref.WeakReference;

public final class ToastUtils {

    /**
     * Weak, so this static field alone does not keep a Toast reachable. Readers must check both
     * the reference and get() for null.
     */
    public static WeakReference<Toast> lastToast;

    /**
     * Reuses the last Toast after cancelling it if it is still reachable; otherwise it creates and
     * records a new one.
     */
    private static Toast obtainToast(Context ctx) {
        Toast toast;
        if ((lastToast != null) && (lastToast.get() != null)) {
            lastToast.get().cancel();
            toast = lastToast.get();
        } else {
            toast = new Toast(ctx);
            lastToast = new WeakReference<>(toast);
        }

        return toast;
    }

    @SuppressWarnings("unused")
    private static void cancelLastToast() {
        if ((lastToast != null) && (lastToast.get() != null)) {
            lastToast.get().cancel();
        }
    }

    @SuppressWarnings("unused")
    public static void showResToast(Context context, int resStringId) {
        if (context != null) {
            // getString runs on the calling thread, and only the Toast work may be deferred.
            String message = context.getString(resStringId);
            if (context != null) {
                // Short duration and cancelPrevious false, so earlier toasts are not cancelled.
                Runnable toastRunnable = new ToastRunnable(context, message, Toast.LENGTH_SHORT, false);
                if (ThreadHelper.isMainThread()) {
                    toastRunnable.run();
                } else {
                    AppExecutor.postToMain(toastRunnable);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private static void showResToastWithDuration(Context context, int resStringId, int duration) {
        if (context != null) {
            String message = context.getString(resStringId);
            if (context != null) {
                // Caller-chosen duration, and cancelPrevious true, so the last toast is cancelled
                // first.
                Runnable toastRunnable = new ToastRunnable(context, message, duration, true);
                if (ThreadHelper.isMainThread()) {
                    toastRunnable.run();
                } else {
                    AppExecutor.postToMain(toastRunnable);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private static void showTextToast(Context context, String strMessage, int duration) {
        if (context != null) {
            // cancelPrevious true: the last toast is cancelled before this one shows, unlike
            // showTextToastKeepPrevious.
            Runnable toastRunnable = new ToastRunnable(context, strMessage, duration, true);
            if (ThreadHelper.isMainThread()) {
                toastRunnable.run();
            } else {
                AppExecutor.postToMain(toastRunnable);
            }
        }
    }

    @SuppressWarnings("unused")
    private static void showTextToastKeepPrevious(Context context, String strMessage, int duration) {
        if (context != null) {
            // cancelPrevious false, so any toast already showing is left alone.
            Runnable toastRunnable = new ToastRunnable(context, strMessage, duration, false);
            if (ThreadHelper.isMainThread()) {
                toastRunnable.run();
            } else {
                AppExecutor.postToMain(toastRunnable);
            }
        }
    }

}
