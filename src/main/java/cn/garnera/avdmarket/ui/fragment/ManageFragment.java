/*
 * Shows a two-tab manage screen in a pager. Its tab strip follows the pager and reports tab
 * changes to a listener holding this fragment. Back, the title back button and a tap on the root
 * view all finish the host activity with no transition animation.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.widget.PagerSlidingTabStrip;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.ui.tabs.FragmentTabAdapter;

public class ManageFragment extends HostedFragment {
	@Bind(R.id.vp_select) ViewPager mViewPager;
	@Bind(R.id.tabs) PagerSlidingTabStrip mTabStrip;
	FragmentTabAdapter pagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tablets get their own layout; both layouts must contain the views bound here.
		int layout = AppEnv.isTablet() ? R.layout.fragment_manage_tablet : R.layout.fragment_manage;
		View view = inflater.inflate(layout, null);
		ButterKnife.bind(this, view);
		
		String[] titles = new String[] { "下载", "升级" };
		// Titles and fragment class names pair by index, so both arrays must keep the same length
		// and order.
		String[] fragmentNames = new String[] { DownloadingFragment.class.getName(), AppUpdateFragment.class.getName() };
		// A limit of 1 keeps the other of the two pages alive while one is shown.
		mViewPager.setOffscreenPageLimit(1);
		pagerAdapter = new FragmentTabAdapter(this.getChildFragmentManager(),
				this.hostActivity, fragmentNames, titles, null);
		pagerAdapter.containerId = mViewPager.getId();
		mViewPager.setAdapter(pagerAdapter);
		
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.tabListener = new ManageTabChangeListener(this);
		
		return view;
	}
	
	@Override
	public final boolean onBackPressed() {
		closeHost();
		return true;
	}
	
	@OnClick(R.id.manage_root) void onClickRoot(){
		closeHost();
	}
	
	@OnClick(R.id.img_manage_back) void onTitleBack(){
		closeHost();
	}
	
	private void closeHost() {
		hostActivity.finish();
		// Passing 0 for both animations removes the enter and exit transitions.
		hostActivity.overridePendingTransition(0, 0);
	}
}
