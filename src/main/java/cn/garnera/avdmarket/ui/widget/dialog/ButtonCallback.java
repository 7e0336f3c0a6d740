/*
 * Callback run when a dialog button is clicked, just before the dialog starts closing.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

/**
 * 按钮点击回调方法
 * 
 */
public interface ButtonCallback {
	void onButtonClicked();
}
