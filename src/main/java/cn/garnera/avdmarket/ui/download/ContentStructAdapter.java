/*
 * Supplies tab rows for a list of ContentStructEntity items through the TabAdapter contract.
 * createView inflates a fixed-height row, bindView fills its title and icon, and the row at the
 * selected position is highlighted. Changing the selection with setSelectedIndex rebinds all rows
 * through notifyDataSetChanged.
 */
package cn.garnera.avdmarket.ui.download;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.ui.tabs.TabAdapter;
import cn.garnera.lib.util.ViewUtils;

import java.util.ArrayList;

public final class ContentStructAdapter extends TabAdapter {

	private Context context;
	private ArrayList<ContentStructEntity> items;
	/**
	 * Index of the highlighted row. It starts at -1, so no row matches until setSelectedIndex is
	 * called.
	 */
	private int selectedIndex;

	public ContentStructAdapter(Context context, ArrayList<ContentStructEntity> items) {

		super();
		this.selectedIndex = -1;
		this.context = context;
		this.items = items;
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.content_item, null);

		// Row height is fixed at 52 dp, converted to pixels for the current screen density.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppEnv.dpToPx(52)));

		return view;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public void bindView(int position, View view) {
		TextView titleView = ViewUtils.findViewCached(view, R.id.size);
		ImageView icon = ViewUtils.findViewCached(view, R.id.icon);

		ContentStructEntity contentStructEntity = items.get(position);

		titleView.setText(contentStructEntity.title);

		// Both branches set text colour and background because views are reused; without the else
		// branch a recycled row would stay highlighted.
		if (position == selectedIndex) {
			titleView.setTextColor(Color.WHITE);
			view.setBackgroundDrawable(AppEnv
					.getDrawable(R.color.content_tab_item_nb));
		} else {
			titleView.setTextColor(Color.BLACK);
			view.setBackgroundColor(Color.TRANSPARENT);

		}

		// Clearing first keeps a reused view from showing the previous item's icon while the new
		// one loads.
		icon.setImageDrawable(null);
		ImageLoader.displayImage(icon, contentStructEntity.icon);
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
