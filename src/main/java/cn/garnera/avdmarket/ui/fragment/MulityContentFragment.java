/*
 * Shows a set of tabs from the fragment's saved arguments as pages in a pager, with a tab strip
 * that follows it. Each tab gets a SingleContentFragment that loads that tab's url. Back presses
 * go to the visible page first and only reach the base class when that page declines.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.avdmarket.ui.widget.PagerSlidingTabStrip;
import cn.garnera.lib.ui.tabs.FragmentTabAdapter;

import java.util.ArrayList;

public class MulityContentFragment extends HostedFragment {
	@Bind(R.id.tabs) PagerSlidingTabStrip mTabStrip;
	@Bind(R.id.vp_select) ViewPager mViewPager;

	public static final String TABS_ARG = "tabs";
	ArrayList<ContentStructEntity.Tab> tabs;
	FragmentTabAdapter pagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mulitity_content, null);
		ButterKnife.bind(this, view);

		tabs = getState(TABS_ARG);

		String[] tabTitles = new String[tabs.size()];
		String[] fragmentNames = new String[tabs.size()];
		Bundle[] fragmentArgs = new Bundle[tabs.size()];
		// Builds three parallel arrays indexed by tab position. Every page is the same class and
		// differs only by the url in its argument bundle.
		for (int i = 0; i < tabs.size(); i++) {
			tabTitles[i] = tabs.get(i).title;
			fragmentNames[i] = SingleContentFragment.class.getName();
			fragmentArgs[i] = new Bundle();
			fragmentArgs[i].putString(SingleContentFragment.URL_ARG, tabs.get(i).url);
		}
		// Keeps every other page alive: with 3 tabs the limit is 2, so no page is torn down while
		// switching.
		mViewPager.setOffscreenPageLimit(tabs.size() - 1);
		pagerAdapter = new FragmentTabAdapter(this.getChildFragmentManager(),
				this.hostActivity, fragmentNames, tabTitles, fragmentArgs);
		pagerAdapter.containerId = mViewPager.getId();
		mViewPager.setAdapter(pagerAdapter);
		mTabStrip.setViewPager(mViewPager);

		return view;
	}
	
	@Override
	public final boolean onBackPressed() {
		Fragment selectedFragment = pagerAdapter.getFragment(this.mViewPager.getCurrentItem());
		// The cast relies on every page name given to the adapter being SingleContentFragment, a
		// HostedFragment subclass.
		if (((HostedFragment)selectedFragment).onBackPressed()) {
			return true;
		}

		return super.onBackPressed();
	}
}
