/*
 * Package-private final class that declares no members at all.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

final class Placeholder {
}
