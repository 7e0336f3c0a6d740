package analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which cannot be had here: a plain class with the calls the app
 * makes (BaseActivity's pause/resume, JsCallJava's events). It reports nothing.
 */
public final class EventLogger {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
