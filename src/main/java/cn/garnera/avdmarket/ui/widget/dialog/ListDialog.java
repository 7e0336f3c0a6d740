/*
 * Builds a single-choice list in the dialog's content area: each string becomes a 48dp row whose
 * view id is its index, and the row at selectedIndex carries a check icon on its right. Every row
 * gets its own ItemClickListener, which reads listLayout, checkIcon and selectedIndex from this
 * class to move the check mark and then closes the dialog. Rows come either from a string array
 * resource or from a passed array, and both paths build them the same way. The list is appended
 * after whatever contentView already holds.
 */
package cn.garnera.avdmarket.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;

/**
 * 列表选择对话框
 * 
 */
public final class ListDialog extends BaseDialog {
	
	LinearLayout listLayout;
	Drawable checkIcon;
	private SelectCallback selectCallback;
	/**
	 * -1 means no row is checked; ItemClickListener moves the mark only when this is 0 or more.
	 */
	int selectedIndex = -1;

	private ListDialog(Context context) {
		super(context);
	}
	
	private void showListItemsFromResource(int resID, int selectedIndex, SelectCallback callback) {
		String[] items = AppEnv.getStringArray(resID);
		
		// 检查图标的尺寸
		checkIcon = AppEnv.getDrawable(R.drawable.checked_item_cus);
		// Bounds are set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
		// draws the drawable at its own bounds.
		checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
		
		this.selectedIndex = selectedIndex;
		// 将选项全部放到列表布局中
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout parent = (LinearLayout) contentView;
		// One params object is shared by all rows; each row fills the width and is 48dp high.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppEnv.dpToPx(48));
		int padding = AppEnv.dpToPx(12);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(context);
			item.setOnClickListener(new ItemClickListener(this));
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			item.setTextColor(AppEnv.getColor(R.color.text_subtitle));
			item.setLayoutParams(lp);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setBackgroundResource(R.drawable.selector_bg_default);
			item.setPadding(padding, 0, padding, 0);
			item.setText(items[i]);
			// Ids are list indexes, so ItemClickListener can find a row with
			// getChildAt(v.getId()); for example, the third string gets id 2.
			item.setId(i);
			// A selectedIndex outside the item range, such as -1, checks no row.
			if (i == selectedIndex) {
				item.setCompoundDrawables(null, null, checkIcon, null);
			}
			listLayout.addView(item);
		}
		parent.addView(listLayout);
		
		this.selectCallback = callback;
	}
	
	
	private void showListItems(String[] items, int selectedIndex, SelectCallback callback) {
		// 检查图标的尺寸
		checkIcon = AppEnv.getDrawable(R.drawable.checked_item_cus);
		// The icon is loaded and sized again on each call; rows from any earlier call keep the
		// older drawable.
		checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
		
		this.selectedIndex = selectedIndex;
		// 将选项全部放到列表布局中
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout parent = (LinearLayout) contentView;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppEnv.dpToPx(48));
		int padding = AppEnv.dpToPx(12);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(context);
			item.setOnClickListener(new ItemClickListener(this));
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			item.setTextColor(AppEnv.getColor(R.color.text_subtitle));
			item.setLayoutParams(lp);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setBackgroundResource(R.drawable.selector_bg_default);
			item.setPadding(padding, 0, padding, 0);
			item.setText(items[i]);
			item.setId(i);
			if (i == selectedIndex) {
				item.setCompoundDrawables(null, null, checkIcon, null);
			}
			listLayout.addView(item);
		}
		parent.addView(listLayout);
		
		this.selectCallback = callback;
	}
	
	/**
	 * Static accessor for the stored callback, which stays null until one of the list builders has
	 * run.
	 */
	private static SelectCallback getSelectCallback(ListDialog dialog) {
		return dialog.selectCallback;
	}
	
}
