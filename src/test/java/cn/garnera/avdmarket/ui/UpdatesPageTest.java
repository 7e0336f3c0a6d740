/*
 * Robolectric tests of the manage page's second tab, which lists catalogue apps whose installed
 * versionCode is below the catalogue's version_code. install() registers a package with the shadow
 * package manager, records it in installed and broadcasts PACKAGE_ADDED; forgetCatalogueApps
 * broadcasts removal of the four catalogue package names before and after each test. openUpdates
 * builds DownloadActivity hosting ManageFragment, taps the tab and waits for the list, and row()
 * flattens a row into its title and action text. The last test skips the server and builds rows
 * directly, running ApiClient.updateState for each pairing of installed package and download task
 * and checking both the state and the button label AppListAdapter renders.
 */
package cn.garnera.avdmarket.ui;

import static cn.garnera.avdmarket.MarketServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.MarketServerRule;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.ui.activity.DownloadActivity;
import cn.garnera.avdmarket.ui.download.AppListAdapter;
import cn.garnera.avdmarket.ui.fragment.ManageFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The 升级 tab of the manage page: installed apps with newer catalogue versions. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesPageTest {
    /**
     * Supplies the stub server whose catalogue versions the installed packages are compared with.
     */
    @Rule public MarketServerRule market = new MarketServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Packages installed during the test; tearDown removes each from the shadow package manager.
     */
    private final Set<String> installed = new HashSet<>();
    /**
     * Null until openUpdates runs, which is why tearDown checks it before destroying.
     */
    private ActivityController<DownloadActivity> page;

    /** PackageMonitor is one per JVM: it forgets the catalogue's apps that this or an earlier test installed. */
    @Before
    public void forgetCatalogueApps() {
        for (String pkg : new String[] {"com.example.notes", "com.example.weather", "com.example.chess", "com.example.puzzle"}) {
            // A removal broadcast goes out for each name whether or not it was installed, so the
            // monitor drops any record of it.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        }
        // Drains the main looper so the queued broadcasts have been delivered before the test body
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy(); // unregisters the list from the bus
        }
        for (String pkg : installed) {
            // Packages leave the package manager first, then the removal broadcasts follow, the
            // same order the install path uses in reverse.
            shadowOf(app.getPackageManager()).removePackage(pkg);
        }
        // Calling the @Before method again clears the monitor's state for whichever test runs next
        // in the same JVM.
        forgetCatalogueApps();
    }

    /** Installs a package as the system would: the package manager knows it, then ACTION_PACKAGE_ADDED. */
    private void install(String pkg, int versionCode) {
        // packageEventsUpdateOrDropTheRow calls this again for an already installed package to
        // raise its versionCode.
        shadowOf(app.getPackageManager()).installPackage(info(pkg, versionCode));
        installed.add(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // Idles so the receivers have run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PackageInfo info(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // applicationInfo is filled as well, so the installed PackageInfo carries its package name
        // there too.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }

    /** Opens the manage page as the download badge does, taps 升级 and waits for the list to load. */
    private ListView openUpdates(int rows) {
        Intent intent = new Intent(app, DownloadActivity.class).putExtra("class_name", ManageFragment.class.getName());
        page = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        ViewGroup tabs = page.get().findViewById(R.id.tabs);
        // Tab 1 must be labelled 升级 before it is tapped, so a reordered tab bar fails here rather
        // than later.
        assertEquals("升级", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ManageFragment manage = (ManageFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        // Tab 1's fragment is found by tag "tag:1" in ManageFragment's child fragment manager.
        ListView list = manage.getChildFragmentManager().findFragmentByTag("tag:1").getView().findViewById(R.id.list_view);
        // Both counts must reach rows: the adapter count shows the data arrived, the child count
        // that the ListView has laid out the rows row() reads.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows));
        return list;
    }

    private static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        // Title and action joined by one space, for example "便签 升级".
        return ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.action)).getText();
    }

    @Test
    public void installedAppsWithNewerCatalogueVersionsAreListed() {
        install("com.example.notes", 1);   // catalogue 3
        install("com.example.weather", 7); // catalogue 7: up to date
        install("com.example.chess", 1);   // catalogue 2; com.example.puzzle is not installed
        // The catalogue entry at index 2 is the one row 1 then shows as 新象棋; the new name also
        // decides the download's file name below.
        market.server.catalogue().apps.get(2).name = "新象棋";
        // Two rows: notes (1 < 3) and chess (1 < 2); weather matches its catalogue version and
        // puzzle is not installed.
        ListView list = openUpdates(2);
        assertEquals("便签 升级", row(list, 0));
        assertEquals("新象棋 升级", row(list, 1));

        // 升级 downloads the new version as "<name>.apk"
        list.getChildAt(1).findViewById(R.id.action).performClick();
        // The task is looked up by the catalogue's apk URL for chess at version 2.
        DownloadTask task = DownloadManager.getInstance().getTaskByUrl(market.server.baseUrl() + "/apk/com.example.chess-2.apk");
        assertEquals(DownloadManager.getFilePath("新象棋.apk"), task.getFilePath());
        // Cancelled so the download does not keep running into later tests.
        DownloadManager.getInstance().cancelTask(task);
    }

    @Test
    public void packageEventsUpdateOrDropTheRow() {
        install("com.example.notes", 1);
        install("com.example.chess", 1);
        ListView list = openUpdates(2);
        install("com.example.notes", 2); // still older than the catalogue's 3: stays
        // Polled, as the list changes in response to the package event rather than inside
        // install().
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("便签 升级", row(list, 0));
        install("com.example.notes", 3); // up to date: dropped
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertEquals("象棋 升级", row(list, 0));
        shadowOf(app.getPackageManager()).removePackage("com.example.chess"); // uninstalled: dropped
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
        // The last row is gone, so the adapter count is polled; an empty list leaves no child to
        // read.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
    }

    private static DownloadTask task(String url, String name) {
        DownloadTaskBuilder builder = new DownloadTaskBuilder();
        builder.setUrl(url);
        // The file path comes from DownloadManager.getFilePath, the same directory the manager
        // uses for catalogue downloads.
        builder.setFilePath(DownloadManager.getFilePath(name));
        return builder.build();
    }

    /** ApiClient.updateState from the installed package and the download task, and the button each state shows. */
    @Test
    public void rowActionFollowsInstalledPackageAndTask() throws Exception {
        // The catalogue URL for notes at version 3, shared by the finished and paused tasks.
        String url = market.server.baseUrl() + "/apk/com.example.notes-3.apk";
        DownloadTask finished = task(url, "notes-finished.apk");
        // Bytes on disk at its path are what set this task apart from paused, which shares the URL
        // but has no file.
        try (FileOutputStream out = new FileOutputStream(finished.getFilePath())) {
            out.write(new byte[] {'P', 'K'});
        }
        DownloadTask paused = task(url, "notes-paused.apk"); // not queued, not finished
        PackageInfo older = info("com.example.notes", 1);
        PackageInfo current = info("com.example.notes", 3);
        AppListAdapter adapter = null;
        try (ServerSocket silent = new ServerSocket(0)) { // answers nothing: the download stays running
            // The task points at the silent socket's port, so its connection waits and the manager
            // keeps it running while the cases are checked.
            DownloadTask running = task("http://localhost:" + silent.getLocalPort() + "/notes.apk", "notes-running.apk");
            DownloadManager.getInstance().addTask(running);
            try {
                // Each case holds the installed PackageInfo or null, the task or null, the state
                // updateState should set and the label the adapter shows; for example older (1)
                // with no task gives UpdateDownload labelled 升级, while current (3) gives Open with
                // or without a finished file.
                Object[][] cases = {
                    {null, null, AppResSimpleEntity.State.Download, "升级"},
                    {older, null, AppResSimpleEntity.State.UpdateDownload, "升级"},
                    {older, running, AppResSimpleEntity.State.Downloading, "暂停"},
                    {older, paused, AppResSimpleEntity.State.Paused, "继续"},
                    {null, finished, AppResSimpleEntity.State.Install, "安装"},
                    {older, finished, AppResSimpleEntity.State.Update, "升级"},
                    {current, finished, AppResSimpleEntity.State.Open, "打开"},
                    {current, null, AppResSimpleEntity.State.Open, "打开"},
                };
                ArrayList<AppResSimpleEntity> rows = new ArrayList<>();
                for (Object[] c : cases) {
                    AppResSimpleEntity entity = new AppResSimpleEntity();
                    entity.id = "com.example.notes";
                    entity.name = "便签";
                    // version_code 3 is the catalogue version that older (1) falls below and
                    // current (3) matches.
                    entity.version_code = 3;
                    entity.url = url;
                    entity.setPkgInfo((PackageInfo) c[0]);
                    ApiClient.updateState(entity, (DownloadTask) c[1]);
                    rows.add(entity);
                }
                // The adapter is built only after every row's state is set.
                adapter = new AppListAdapter(app, rows);
                for (int i = 0; i < cases.length; i++) {
                    assertEquals("case " + i, cases[i][2], rows.get(i).getState());
                    // A fresh view per position, inflated into a throwaway FrameLayout parent.
                    View view = adapter.getView(i, null, new FrameLayout(app));
                    assertEquals("case " + i, cases[i][3], ((TextView) view.findViewById(R.id.action)).getText().toString());
                }
            } finally {
                if (adapter != null) {
                    // The adapter registered itself on the default EventBus, so it is unregistered
                    // here even when an assertion failed.
                    EventBus.getDefault().unregister(adapter);
                }
                DownloadManager.getInstance().cancelTask(running);
            }
        } finally {
            // The outer finally deletes the written file after the socket has closed.
            new File(finished.getFilePath()).delete();
        }
    }
}
