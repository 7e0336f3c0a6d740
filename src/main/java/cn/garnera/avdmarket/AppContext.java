/*
 * Application subclass that, when the process starts, stores itself as a static singleton. It then
 * initializes logging, networking, preferences, the image and disk caches, downloads, package
 * monitoring and update handling, in a fixed order.
 */
package cn.garnera.avdmarket;

import android.app.Application;

import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.SplashFragment;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.avdmarket.update.UpdateManager;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.monitor.DiskCacheManager;
import cn.garnera.lib.monitor.NetworkMonitor;
import cn.garnera.lib.util.Logger;
import cn.garnera.lib.util.PrefsUtils;

import java.io.File;

public class AppContext extends Application {

	private static AppContext instance;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment runs, so it is done before any of the
		// initializers below.
		instance = this;
		HostActivity.setDefaultClass(SplashFragment.class);
		Logger.disable();
		NetworkMonitor.getInstance().init(this);
		AppEnv.init(this);
		PrefsUtils.init(this);
		// The image cache and the general disk cache live in separate subdirectories of the app's
		// cache directory.
		ImageLoader.init(this, new File(getCacheDir(), "image_cache").getPath());
		String cachePath = new File(getCacheDir(), "app_cache").getPath();
		DiskCacheManager.getInstance().initCache(cachePath);
		DownloadManager.getInstance().init(this);
		PackageMonitor.getInstance().register(this);
		UpdateManager.getInstance().init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
