/*
 * Declares an empty final class that holds no state or behavior.
 */
package cn.garnera.lib.appbase;

public final class AppMarker {
}
