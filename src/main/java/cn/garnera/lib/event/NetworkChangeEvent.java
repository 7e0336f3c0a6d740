package cn.garnera.lib.event;

/**
 * Posted after a connectivity change; NetworkMonitor already holds the new state.
 */
public final class NetworkChangeEvent {
}
