/*
 * Start page of the app. Creating its view requests the content structure from the API
 * asynchronously, asks UpdateManager to check for an update, and adds a home-screen shortcut on
 * the first open. Main2ContentCallback is given this fragment, and contentReady, contentEntities
 * and the flipper are the state it can reach. The error views retry the load, and the search image
 * opens the search page.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garnera.avdmarket.ApiClient;
import cn.garnera.avdmarket.AppConstants;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.entity.ContentStructEntity;
import cn.garnera.avdmarket.install.AppInstaller;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.update.UpdateManager;
import cn.garnera.lib.net.RequestExecutor;
import cn.garnera.lib.net.request.TypedRequest;
import cn.garnera.lib.ui.toast.ToastUtils;
import cn.garnera.lib.ui.widget.ContentLayout;
import cn.garnera.lib.util.PrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The main page. It also handles pressing back twice to exit, through onBackPressed.
 */
public class Main2Fragment extends HostedFragment {
    @Bind(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @Bind(R.id.main2_fragment_content_layout)
    ContentLayout mContentLayout;
    @Bind(R.id.main2_fragment_radio_group)
    RadioGroup mRadioGroup;
    /**
     * Chooses how onBackPressed behaves and which exit window length applies.
     */
    boolean contentReady = false;
    ArrayList<ContentStructEntity> contentEntities = new ArrayList<ContentStructEntity>();
    /**
     * Time in milliseconds of the last press that showed the exit toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;

    private static void addShortcut(Context context) {
        // Launcher broadcast asking the home screen to add a shortcut. "duplicate" false asks the
        // launcher not to add a second copy.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        shortcut.putExtra("duplicate", false);

        // No class extra is set, so HostActivity.onCreate falls back to the default class name.
        Intent intent = new Intent(context, HostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcut);
    }

    @OnClick(R.id.main2_fragment_search_image)
    void onSearchClick() {
        AppInstaller.showSearchPage(this.hostActivity);
    }

    @OnClick({R.id.main2_fragment_error_click, R.id.main2_fragment_error_button})
    void onErrorClick() {
        // Goes back to the flipper's first child, then asks for the content again.
        mViewFlipper.setDisplayedChild(0);
        loadContent();
    }

    @Override
    public final boolean onBackPressed() {
        // The window is 2000 ms before content is ready and 1500 ms after. With presses at 0 and
        // 1800 ms, the first shows the toast, and the second passes only while content is not
        // ready.
        if (!contentReady) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
                // HostedFragment's answer is returned. HostActivity finishes only when it is
                // false.
                return super.onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showResToast(hostActivity, R.string.exit_info);
                return true;
            }
        } else if (((HostedFragment) mContentLayout.getCurrentFragment()).onBackPressed()) {
            return true;
        } else {
            if (System.currentTimeMillis() - lastBackPressTime < 1500L) {
                return super.onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showResToast(hostActivity, R.string.exit_info);
                return true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_main2, null);

        ButterKnife.bind(this, v);
        // Each new view starts a fresh request. Its result arrives later through the callback.
        loadContent();
        UpdateManager.getInstance().checkForUpdate(this.hostActivity);
        // On first open (the flag not yet set) the flag is set, then the shortcut is added.
        if (!PrefsUtils.getFlag(AppConstants.PREF_NAME, AppConstants.KEY_FIRST_OPEN)) {
            // The flag is set before the shortcut broadcast, so later opens skip it.
            PrefsUtils.setTrue(AppConstants.PREF_NAME, AppConstants.KEY_FIRST_OPEN);
            addShortcut(this.hostActivity);
        }

        return v;
    }

    private void loadContent() {
        // The TypeToken subclass captures the generic type that TypedRequest should produce.
        Type type = new Main2ContentTypeToken(this).getType();
        TypedRequest request = new TypedRequest(type);

        request.setUrl(ApiClient.contentStructUrl());

        request.setCallback(new Main2ContentCallback(this));
        // executeAsync returns at once. The outcome reaches this fragment through
        // Main2ContentCallback.
        RequestExecutor.getInstance().executeAsync(request);
    }


}
