/*
 * Callback type with a single no-argument action method for implementers to supply.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

public interface ActionCallback {
	void onAction();
}
