/*
 * An empty package-private class with no members of its own.
 */
package cn.garnera.avdmarket.update;

final class Placeholder {
}
