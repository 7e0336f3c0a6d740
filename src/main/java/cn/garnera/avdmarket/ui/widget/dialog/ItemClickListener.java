package cn.garnera.avdmarket.ui.widget.dialog;

import android.view.View;
import android.widget.TextView;

final class ItemClickListener implements View.OnClickListener {

	final ListDialog dialog;
	
	ItemClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		// 改变标记
		if (dialog.selectedIndex >= 0 && v.getId() != dialog.selectedIndex) {
			// A preselected index past the items marked none, so there is no old mark to clear
			TextView oldItem = (TextView) dialog.listLayout.getChildAt(dialog.selectedIndex);
			if (oldItem != null) {
				oldItem.setCompoundDrawables(null, null, null, null);
			}
			TextView newItem = (TextView) dialog.listLayout.getChildAt(v.getId());
			newItem.setCompoundDrawables(null, null, dialog.checkIcon, null);
		}

		// 设置消失监听并关闭对话框
		int selectedId = v.getId();
		// The listener is replaced on each click, and only the last click's index reaches it.
		dialog.setOnDismissListener(new ItemDismissListener(this, selectedId));
		dialog.dismissAnimated();
	}

}
