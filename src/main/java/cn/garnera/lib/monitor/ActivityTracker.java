/*
 * Process-wide singleton that follows the app's foreground and background state and keeps a stack
 * of tracked activities. onEnterForeground sets the flag and posts an AppStateChangeEvent on the
 * default EventBus only when it was previously background. checkAppBackground asks ActivityManager
 * whether this app's process is in the foreground and, if not, clears the flag and posts the same
 * event type. The event carries no state, so both transitions look alike to subscribers.
 */
package cn.garnera.lib.monitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import cn.garnera.lib.event.AppStateChangeEvent;
import cn.garnera.lib.util.Logger;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Stack;

public class ActivityTracker {

    private static ActivityTracker mInstance;
    /**
     * Starts false, so the first onEnterForeground call always posts an event.
     */
    private boolean bForeground = false;
    private Stack<Activity> mActivityStack;

    protected ActivityTracker() {
        mActivityStack = new Stack<>();
    }

    public static synchronized ActivityTracker getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityTracker();
        }
        return mInstance;
    }

    private boolean isInForeground() {
        return bForeground;
    }

    /**
     * context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public final void trackActivity(Context context) {
        mActivityStack.push((Activity) context);
    }


    public final void onEnterForeground() {
        if (!bForeground) {
            bForeground = true;
            Logger.info(ActivityTracker.class.getSimpleName(), "enter Foreground");
            EventBus.getDefault().post(new AppStateChangeEvent());
        }
    }


    public final void checkAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Defaults to background, so a null process list or no matching process counts as
        // background.
        boolean isBackground = true;
        if (processes != null) {
            for (RunningAppProcessInfo processInfo : processes) {
                // A process must match both conditions: its name equals the package name and its
                // importance is IMPORTANCE_FOREGROUND.
                if (processInfo.processName.equals(packageName)
                        && processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isBackground = false;
                    break;
                }
            }
        }
        // Unlike onEnterForeground, the previous flag is not checked, so every background result
        // posts an event.
        if (isBackground) {
            bForeground = false;
            Logger.info(ActivityTracker.class.getSimpleName(), "enter Background");
            EventBus.getDefault().post(new AppStateChangeEvent());
        }
    }

    public final void untrackActivity(Context context) {
        // Removes the first matching entry, and an activity not on the stack is ignored.
        mActivityStack.remove((Activity) context);
    }

}
