/*
 * Runnable that shows one Toast with the given text and duration. When cancelPrevious is set, it
 * first cancels the Toast held in ToastUtils.lastToast, then stores the new Toast there.
 */
package cn.garnera.lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

final class ToastRunnable implements Runnable {
    private final Context context;
    private final String text;
    private final int duration;
    private final boolean cancelPrevious;

    public ToastRunnable(Context context, String text, int duration, boolean cancelPrevious) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.cancelPrevious = cancelPrevious;
    }

    @Override
    public final void run() {
        if (cancelPrevious) {
            if ((ToastUtils.lastToast != null) && (ToastUtils.lastToast.get() != null)) {
                ToastUtils.lastToast.get().cancel();
            }
        }

        Toast toast = Toast.makeText(context,
                text,
                duration);
        toast.show();
        // Stored even when cancelPrevious is false, so the next cancelling call reaches this
        // Toast.
        ToastUtils.lastToast = new WeakReference<>(toast);
    }
}
