/*
 * Shows the home screen: a left list of sections beside a content area, filled from a
 * content-structure list that is loaded asynchronously. View creation binds the views, starts that
 * load and asks the update manager to check for updates. On first open only, it also sends a
 * launcher shortcut request. List clicks move the content area and the adapter's selection
 * together, and a retry click shows the flipper's first child and reloads. Back presses go first
 * to the current content page, then to a two-press exit.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.AppConstants;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.avdmarket.install.AppInstaller;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.download.ContentStructAdapter;
import cn.garnera.avdmarket.update.UpdateManager;
import cn.garnera.lib.net.RequestExecutor;
import cn.garnera.lib.net.request.TypedRequest;
import cn.garnera.lib.ui.toast.ToastUtils;
import cn.garnera.lib.ui.widget.ContentLayout;
import cn.garnera.lib.util.PrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainFragment extends HostedFragment {

	@Bind(R.id.main_left_list) ListView mListView;
	@Bind(R.id.layout_main_content) ContentLayout mContentLayout;
	@Bind(R.id.view_flip_main) ViewFlipper mViewFlipper;

	/**
	 * This is zero until a back press shows the exit toast, so the very first press is always
	 * outside the window and shows the toast.
	 */
	private long		lastBackPressTime;
	boolean				contentActive				= false;
	ContentStructAdapter contentAdapter;
	ArrayList<ContentStructEntity> contentStructs	= new ArrayList<ContentStructEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		ButterKnife.bind(this, view);

		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		loadContentStructs();
		UpdateManager.getInstance().checkForUpdate(hostActivity);
		
		// On first open (the flag not yet set) the flag is set, then the shortcut is sent.
		if (!PrefsUtils.getFlag(AppConstants.PREF_NAME, AppConstants.KEY_FIRST_OPEN)) {
			PrefsUtils.setTrue(AppConstants.PREF_NAME, AppConstants.KEY_FIRST_OPEN);
			installLauncherShortcut(this.hostActivity);
		}
		
		return view;
	}

	@Override
	public final boolean onBackPressed() {
		// 双击返回
		if (contentActive) {
			// While content is active, the current page gets the first chance to handle back.
			HostedFragment currentSub = mContentLayout.getCurrentFragment();
			if (currentSub.onBackPressed()) {
				return true;
			}

			// Example: a toast at 10000 and a press at 11000 give 1000 < 1500, so this block is
			// skipped and the press reaches super. A press at 12000 would show the toast again and
			// restart the window. When content is not active, the window is 2000 ms instead.
			if (System.currentTimeMillis() - lastBackPressTime >= 1500) {
				lastBackPressTime = System.currentTimeMillis();
				ToastUtils.showResToast(hostActivity, R.string.exit_info);
				return true;
			}
		}
		else if (System.currentTimeMillis() - lastBackPressTime >= 2000) {
			lastBackPressTime = System.currentTimeMillis();
			ToastUtils.showResToast(hostActivity, R.string.exit_info);
			return true;
		}

		return super.onBackPressed();
	}

	private void loadContentStructs() {
		// The token carries the full generic list type, which a plain class literal cannot express
		// under erasure.
		Type requestType = new MainContentTypeToken(this).getType();
		TypedRequest<ArrayList<ContentStructEntity>> request = new TypedRequest<ArrayList<ContentStructEntity>>(
				requestType);
		request.setUrl(ApiClient.contentStructUrl());
		request.setCallback(new MainContentCallback(this));
		// Runs asynchronously, so this returns before any data arrives; the result goes to the
		// callback holding this fragment.
		RequestExecutor.getInstance().executeAsync(request);
	}

	@OnItemClick(R.id.main_left_list) void onLeftItemClick(int index) {
		// The list position sets both the shown page and the highlighted row, so the two stay
		// matched.
		mContentLayout.setCurrentIndex(index);
		contentAdapter.setSelectedIndex(index);
	}

	@OnClick(R.id.img_main_search) void onSearchClick() {
		AppInstaller.showSearchPage(hostActivity);
	}

	// 从布局中直接点重新加载
	@OnClick({ R.id.txt_refresh, R.id.img_transparent_refresh}) void onErrorClick() {
		// Switches the flipper back to its first child before issuing the same request as view
		// creation.
		mViewFlipper.setDisplayedChild(0);
		loadContentStructs();
	}
	
	/**
	 * Builds the launcher's install-shortcut broadcast. The app name and icon label the shortcut,
	 * and the wrapped intent opens HostActivity in a new task.
	 */
	private static void installLauncherShortcut(Context c) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Parcelable icon = Intent.ShortcutIconResource.fromContext(c, R.drawable.ic_launcher);
		shortcut.putExtra("duplicate", false);

		Intent shortcutIntent = new Intent(c, HostActivity.class);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, c.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		c.sendBroadcast(shortcut);
	}
	
	
	/**
	 * Sends the same broadcast as installLauncherShortcut. The differences are that the wrapped
	 * intent is an ACTION_MAIN aimed at HostActivity by class name, and the name comes from
	 * getString, which needs the fragment to be attached.
	 */
	private void installShortcutFromFragment(){
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcutintent.putExtra("duplicate", false);// 不允许重复创建
 
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(hostActivity, HostActivity.class.getName());
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(hostActivity, R.drawable.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        hostActivity.sendBroadcast(shortcutintent);
	}
}
