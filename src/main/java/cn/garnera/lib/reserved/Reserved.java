/*
 * Declares an empty final class with no members of any kind.
 */
package cn.garnera.lib.reserved;

public final class Reserved {
}
