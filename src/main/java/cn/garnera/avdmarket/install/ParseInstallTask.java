/*
 * Installs an APK off the main thread. It parses the file, tries a silent package-manager install
 * only when parsing succeeded, and on success posts a toast to the main thread and reports the
 * install. If parsing fails or the silent install does not succeed, the file goes to the regular
 * installer instead.
 */
package cn.garnera.avdmarket.install;

import android.content.Context;

import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.avdmarket.webview.UsageReporter;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.AppLauncher;

final class ParseInstallTask implements Runnable {
    final String apkPath;
    final Context context;

    ParseInstallTask(String apkPath, Context ctx) {
        this.apkPath = apkPath;
        this.context = ctx;
    }

    public final void run() {
        boolean installed = false;
        AppEntity appEntity = AppInstaller.parseAppEntity(apkPath);
        if (appEntity.getParsed()) {
            // Whether this install replaces an existing version
            boolean replacing = PackageMonitor.getInstance().isInstalled(appEntity.getPkgName());
            // The replacing check above must run before this call, because after a successful
            // install the package would always count as installed.
            installed = AppInstaller.runPmInstall(apkPath);
            if (installed) {
                // PostInstallTask takes its context from this task, so the toast uses the same
                // context that started the install.
                AppExecutor.postToMain(new PostInstallTask(this, appEntity));
                UsageReporter.report(appEntity.getPkgName(), UsageReporter.TYPE_INSTALL, replacing);
            }
        }
        // Fall back to the regular installer when the silent install did not happen
        if (!installed) {
            AppLauncher.installApk(context, apkPath);
        }
    }
}
