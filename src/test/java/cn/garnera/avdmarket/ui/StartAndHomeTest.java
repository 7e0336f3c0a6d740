/*
 * Robolectric tests drive the app's start path and its host activities against the stub market
 * server from MarketServerRule. Each test opens activities through open(), which builds the
 * activity class named in an intent's component and records its controller so close() can tear
 * each one down afterwards. launch() chains the launcher intent, the splash and the activity the
 * splash starts, and returns that home activity; hosted() then reads which fragment sits in the
 * host container. The tests cover which home fragment is chosen for the screen size, the error
 * page and retry, tab switching, back and key routing into child fragments, and the two-press
 * exit.
 */
package cn.garnera.avdmarket.ui;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.activity.DownloadActivity;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.Main2Fragment;
import cn.garnera.avdmarket.ui.fragment.MainFragment;
import cn.garnera.avdmarket.ui.fragment.ManageFragment;
import cn.garnera.avdmarket.ui.fragment.MulityContentFragment;
import cn.garnera.avdmarket.ui.fragment.SingleContentFragment;
import cn.garnera.lib.ui.widget.ContentLayout;
import market.stub.Catalogue;
import market.stub.MarketServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    /**
     * market.server is read at each use rather than cached, because one test stops it and assigns
     * a freshly started server on the same port.
     */
    @Rule public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only open() fills this list, in opening order, so activities built any other way are not
     * torn down by close().
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what the test opened, so the badge views leave the default EventBus. */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Each activity left setup() resumed, so the full pause, stop and destroy sequence
            // runs for every controller.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the activity an intent names, as the system would. */
    private HostActivity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent taken from
        // getNextStartedActivity can be opened directly; asSubclass throws ClassCastException if
        // that class is not a HostActivity.
        ActivityController<? extends HostActivity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(HostActivity.class), intent);
        // setup() carries the activity through create, start and resume before the controller is
        // recorded for teardown.
        opened.add(controller.setup());
        return controller.get();
    }

    private static Fragment hosted(HostActivity activity) {
        // Returns null if nothing has been committed to R.id.host_fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
    }

    /** Launcher intent → splash showing the version → the home screen the splash starts. */
    private HostActivity launch() throws Exception {
        HostActivity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("v1.0.5", ((TextView) splash.findViewById(R.id.tv_splash_version)).getText().toString());
        // Advancing the main looper by 2000 ms runs the splash's delayed work; the next assertion
        // expects the splash to have finished by then and started the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the intent the splash started, and open() builds
        // whatever activity it names.
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Counts every INSTALL_SHORTCUT broadcast the application has sent so far in the test, so the
     * number is cumulative across launches.
     */
    private long shortcutBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void launcherOpensSplashThenPhoneHomeAndAddsTheShortcutOnlyOnFirstOpen() throws Exception {
        assertTrue(hosted(launch()) instanceof Main2Fragment);
        assertEquals(1, shortcutBroadcasts());
        // A second full launch in the same test leaves the count at 1, so the shortcut broadcast
        // is expected only on the first launch.
        assertTrue(hosted(launch()) instanceof Main2Fragment);
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void launcherOpensTabletHomeOnALargeScreen() throws Exception {
        // The extra category is added before launch, so the catalogue the home screen loads
        // already includes it.
        market.server.catalogue().categories.add(new Catalogue.Category("new", "新品")); // no pages yet
        HostActivity home = launch();
        assertTrue(hosted(home) instanceof MainFragment);
        ViewFlipper flipper = home.findViewById(R.id.view_flip_main);
        // The catalogue arrives from the stub server asynchronously, so waitFor polls until the
        // flipper shows child 2, the loaded content.
        assertTrue(waitFor(() -> flipper.getDisplayedChild() == 2));
        ListView list = home.findViewById(R.id.main_left_list);
        assertEquals(3, list.getAdapter().getCount());
        ContentLayout content = home.findViewById(R.id.layout_main_content);
        // Clicks row 1 (position 1, id 1), which should move the content layout to index 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Drains the main looper so any work the click posted has run before the index is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getCurrentIndex());
    }

    @Test
    public void homeShowsTheErrorPageWhileTheServerIsDownAndTheServerTabsAfterRetry() throws Exception {
        // The port is saved before stopping so the replacement server can listen where the app
        // already points.
        int port = market.server.port();
        market.server.stop();
        HostActivity home = launch();
        ViewFlipper flipper = home.findViewById(R.id.view_flipper);
        // With nothing listening, the flipper is expected to settle on child 1, the error page.
        assertTrue(waitFor(() -> flipper.getDisplayedChild() == 1));

        // The server restarts on the saved port from the same catalogue file and gets two more
        // categories before retry is clicked, so the reload sees them.
        market.server = MarketServer.start(port, new File("stubs/server/catalogue.json"));
        market.server.catalogue().categories.add(new Catalogue.Category("tools", "工具", "全部工具"));
        market.server.catalogue().categories.add(new Catalogue.Category("new", "新品")); // no pages yet
        home.findViewById(R.id.main2_fragment_error_button).performClick();
        assertTrue(waitFor(() -> flipper.getDisplayedChild() == 2));
        ViewGroup tabs = home.findViewById(R.id.main2_fragment_radio_group);
        // Four tabs in total, with the first added category's title at index 2.
        assertEquals(4, tabs.getChildCount());
        assertEquals("工具", title(tabs, 2).getText().toString());

        // Tab 0 (one page) starts shown and highlighted; a tap on tab 1 (two pages) moves both.
        ContentLayout content = home.findViewById(R.id.main2_fragment_content_layout);
        assertTrue(content.getCurrentFragment() instanceof SingleContentFragment);
        // Tab 1 holds two pages, so selecting it should put a MulityContentFragment in the content
        // layout.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getCurrentIndex());
        assertTrue(content.getCurrentFragment() instanceof MulityContentFragment);
        assertTrue(((Fragment) content.getCurrentFragment()).isVisible());
        // The selected tab's title turns white and the one left behind turns black, so
        // highlighting follows the click.
        assertEquals(Color.WHITE, title(tabs, 1).getCurrentTextColor());
        assertEquals(Color.BLACK, title(tabs, 0).getCurrentTextColor());
    }

    /**
     * Each tab child holds its own R.id.tab_title view; index is the tab's position in the radio
     * group.
     */
    private static TextView title(ViewGroup tabs, int index) {
        return tabs.getChildAt(index).findViewById(R.id.tab_title);
    }

    /** Children pushed over the manage page's tabs, which were added without a back-stack entry. */
    @Test
    public void backAndKeysGoToTheTopChildOfTheHostedPage() throws Exception {
        // The class_name extra names the fragment DownloadActivity hosts.
        HostActivity manage = open(new Intent(app, DownloadActivity.class).putExtra("class_name", ManageFragment.class.getName()));
        FragmentManager children = hosted(manage).getChildFragmentManager();
        Bundle url = new Bundle();
        url.putString(SingleContentFragment.URL_ARG, market.server.baseUrl() + "/index.php?m=inter&a=search&keyword=");
        Fragment page = Fragment.instantiate(manage, SingleContentFragment.class.getName(), url);
        // addToBackStack gives exactly one child back-stack entry over the tabs.
        children.beginTransaction().add(R.id.manage_root, page).addToBackStack(null).commit();
        // Runs the commit now so page.getView() exists on the next line.
        children.executePendingTransactions();
        ShadowWebView web = shadowOf((WebView) page.getView().findViewById(R.id.webView));
        // Two history entries let the WebView go back, so the first back press steps its history
        // instead of popping the fragment.
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        manage.onBackPressed(); // the page walks back its history
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, children.getBackStackEntryCount());
        manage.onBackPressed(); // then it is popped
        assertEquals(0, children.getBackStackEntryCount());
        assertFalse(manage.isFinishing());

        // The tab fragment tagged "tag:1" is one the manage page added itself.
        Fragment tab = children.findFragmentByTag("tag:1");
        // Hide, show, hide: three transactions, each on the back stack, give three entries; one
        // back press should pop only the top, leaving 2.
        for (int i = 0; i < 3; i++) {
            FragmentTransaction step = children.beginTransaction();
            (i % 2 == 0 ? step.hide(tab) : step.show(tab)).addToBackStack(null).commit();
            children.executePendingTransactions();
        }
        // A volume key goes through the activity first; the count of 2 afterwards shows back still
        // popped exactly one entry.
        manage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        manage.onBackPressed();
        assertEquals(2, children.getBackStackEntryCount());
    }

    @Test
    public void homeBadgeOpensTheManagePageAndBackTwiceExits() throws Exception {
        HostActivity home = launch();
        ViewFlipper flipper = home.findViewById(R.id.view_flipper);
        assertTrue(waitFor(() -> flipper.getDisplayedChild() == 2));

        ((ViewGroup) home.findViewById(R.id.iocn_badge).getParent()).performClick();
        Intent manage = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), manage.getComponent().getClassName());
        // Opening through open() also records the manage activity for teardown.
        assertTrue(hosted(open(manage)) instanceof ManageFragment);

        // First back shows the exit_info toast and keeps the home running; only the second back
        // finishes it.
        home.onBackPressed();
        assertEquals(app.getString(R.string.exit_info), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
