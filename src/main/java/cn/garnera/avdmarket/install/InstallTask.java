/*
 * Runs one install of a downloaded APK on a pool thread. It parses the file and brackets the pm
 * run with UpdateEvent posts. On success it reports the install and shows its toast on the main
 * thread, and when pm fails or the file cannot be parsed it hands the file to
 * AppLauncher.openFile.
 */
package cn.garnera.avdmarket.install;

import android.content.Context;

import de.greenrobot.event.EventBus;

import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.event.UpdateEvent;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.avdmarket.webview.UsageReporter;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.AppLauncher;

final class InstallTask
  implements Runnable
{
  final String apkPath;
  final ApkTask task;
  final Context context;
  
  InstallTask(String apkPath, ApkTask task, Context context)
  {
    this.apkPath = apkPath;
    this.task = task;
    this.context = context;
  }
  
  public final void run()
  {
    AppEntity localAppEntity = AppInstaller.parseAppEntity(apkPath);
    boolean installed = false;
    if (localAppEntity.getParsed())
    {
      // DownloadWebBridge shows any task that is paused in an UpdateEvent as installing, so the
      // flag must be up before this post.
      task.setPaused(true);
      EventBus.getDefault().post(new UpdateEvent(task));
      String pkgName = localAppEntity.getPkgName();
      // Whether this install replaces an existing version
      boolean replacing = PackageMonitor.getInstance().isInstalled(pkgName);
      installed = AppInstaller.runPmInstall(apkPath);
      if (installed)
      {
        AppExecutor.postToMain(new InstalledToastTask(this, localAppEntity));
        UsageReporter.report(pkgName, UsageReporter.TYPE_INSTALL, replacing);
      }
      // Lowered before the second post so the page shows the result of the install.
      task.setPaused(false);
      EventBus.getDefault().post(new UpdateEvent(task));
    }
    else
    {
      task.setPaused(false);  // raised by AppInstaller.startInstall
    }
    if (!installed) {
      AppLauncher.openFile(context, apkPath);
    }
  }
}
