/*
 * Callback type with a single no-argument method for a list item selection.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

/**
 * 列表对话框元素点击事件
 * 
 */
public interface SelectCallback {
	void onItemSelected();
}
