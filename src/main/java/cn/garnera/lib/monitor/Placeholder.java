/*
 * Empty package-private class with no members or behavior.
 */
package cn.garnera.lib.monitor;

final class Placeholder {
}
