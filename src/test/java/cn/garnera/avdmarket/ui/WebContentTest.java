/*
 * Robolectric tests of the two web content fragments, each hosted by HostActivity through host(),
 * which names the fragment class in EXTRA_CLASS_NAME, carries the fragment's arguments as extras,
 * sets the activity up and drains the main looper. web() reads the shadow of a fragment's WebView,
 * so tests can check the loaded URL, the JavaScript bridge and back navigation without a network.
 * The single-page test covers URL loading, the "external" bridge and back through history; the
 * multi-tab test covers one pager page per tab, the removal of an offscreen page and back routed
 * to the shown page.
 */
package cn.garnera.avdmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garnera.avdmarket.JsCallJava;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadEvent;
import cn.garnera.avdmarket.download.DownloadEventType;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.MulityContentFragment;
import cn.garnera.avdmarket.ui.fragment.SingleContentFragment;
import cn.garnera.avdmarket.ui.widget.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** The content pages, hosted as HostActivity hosts them (fragment class and its arguments as extras). */
@RunWith(RobolectricTestRunner.class)
public class WebContentTest {
    /**
     * Only compared as a string: the WebView is shadowed, so the host is never contacted; the tab
     * test appends "&tab=n" to it.
     */
    private static final String PAGE = "http://fb.vendor.example/index.php?m=inter&a=category&id=apps&sort=name";

    private static ActivityController<HostActivity> host(Class<?> fragment, Intent extras) {
        // setClass replaces any component on the given intent, so callers pass only argument
        // extras.
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_CLASS_NAME, fragment.getName());
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        // Idled so fragment transactions and posted work have run before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ShadowWebView web(Fragment fragment) {
        // The fragment must have a view at the time of the call; for the offscreen page the shadow
        // is captured before its view is dropped.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.webView));
    }

    @Test
    public void singlePageLoadsItsUrlWithTheBridgeAndBackWalksHistory() {
        ActivityController<HostActivity> controller = host(SingleContentFragment.class,
                new Intent().putExtra(SingleContentFragment.URL_ARG, PAGE));
        HostActivity activity = controller.get();
        ShadowWebView web = web(activity.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container));
        // getLastLoadedUrl shows the fragment loaded exactly its URL_ARG.
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("external") instanceof JsCallJava);

        // A link followed in the page: back returns to the first page, a second back leaves.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "&page=2");
        // With two entries the WebView can go back, so the first back steps history and the
        // activity stays.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After one goBack only one entry is left, so back no longer reaches the WebView: the
        // goBack count stays at 1 and the activity finishes.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void multiTabPageMakesOnePagePerTabAndBackGoesToTheShownPage() {
        ArrayList<ContentStructEntity.Tab> tabs = new ArrayList<>();
        for (String title : new String[] {"最新", "热门", "推荐"}) {
            ContentStructEntity.Tab tab = new ContentStructEntity.Tab();
            tab.title = title;
            // The URL suffix equals the tab's position, so tab 0 gets "&tab=0".
            tab.url = PAGE + "&tab=" + tabs.size();
            tabs.add(tab);
        }
        ActivityController<HostActivity> controller = host(MulityContentFragment.class,
                new Intent().putExtra(MulityContentFragment.TABS_ARG, tabs));
        HostActivity activity = controller.get();
        Fragment multi = activity.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        ViewPager pager = (ViewPager) multi.getView().findViewById(R.id.vp_select);
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) multi.getView().findViewById(R.id.tabs);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each strip child is expected to be one tab's TextView, in tab order.
            assertEquals(tabs.get(i).title, ((TextView) strip.getChildAt(i)).getText().toString());
            // Pager pages are tagged "tag:<position>" in the multi fragment's child manager.
            Fragment page = multi.getChildFragmentManager().findFragmentByTag("tag:" + i);
            assertTrue(page instanceof SingleContentFragment);
            assertEquals(tabs.get(i).url, web(page).getLastLoadedUrl());
        }

        // With one page kept on each side, the page two away is taken down with its view and its
        // bridge, which hears no more downloads, and is shown again on return.
        Fragment third = multi.getChildFragmentManager().findFragmentByTag("tag:2");
        // The shadow is kept before the view goes, so later assertions can still read the old
        // WebView.
        ShadowWebView oldWeb = web(third);
        // With the current item at 0, a limit of 1 keeps only page 1 alongside it, so page 2 loses
        // its view.
        pager.setOffscreenPageLimit(1);
        assertNull(third.getView());
        DownloadTaskBuilder builder = new DownloadTaskBuilder();
        builder.setUrl(PAGE + "&apk=1");
        // A STARTED download event is posted after page 2 is taken down; its old WebView's last
        // URL staying the tab's own shows the detached bridge did not react.
        EventBus.getDefault().post(new DownloadEvent(DownloadEventType.STARTED, builder.build()));
        assertEquals(tabs.get(2).url, oldWeb.getLastLoadedUrl());
        // Returning to page 2 needs the looper idled before it counts as visible again.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.isVisible());

        // Back goes through the shown tab's history, then leaves.
        pager.setCurrentItem(1);
        ShadowWebView second = web(multi.getChildFragmentManager().findFragmentByTag("tag:1"));
        second.pushEntryToHistory(tabs.get(1).url);
        second.pushEntryToHistory(tabs.get(1).url + "&page=2");
        activity.onBackPressed();
        assertEquals(1, second.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Tab 1 has already gone back once, so this back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
