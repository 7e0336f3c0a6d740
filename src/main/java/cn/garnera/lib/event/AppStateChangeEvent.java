package cn.garnera.lib.event;

/**
 * Posted when the app enters the foreground or the background; ActivityTracker holds the state.
 */
public final class AppStateChangeEvent {
}
