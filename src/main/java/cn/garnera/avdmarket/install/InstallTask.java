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
  
  InstallTask(String paramString, ApkTask paramApkTask, Context paramContext)
  {
    apkPath = paramString;
    task = paramApkTask;
    context = paramContext;
  }
  
  public final void run()
  {
    AppEntity localAppEntity = AppInstaller.parseAppEntity(apkPath);
    boolean bool = false;
    if (localAppEntity.getParsed())
    {
      task.setPaused(true);
      EventBus.getDefault().post(new UpdateEvent(task));
      String str1 = localAppEntity.getPkgName();
      // Whether this install replaces an existing version
      boolean bool1 = PackageMonitor.getInstance().isInstalled(str1);
      bool = AppInstaller.runPmInstall(apkPath);
      if (bool)
      {
        AppExecutor.postToMain(new InstalledToastTask(this, localAppEntity));
        UsageReporter.report(str1, UsageReporter.TYPE_INSTALL, bool1);
      }
      task.setPaused(false);
      EventBus.getDefault().post(new UpdateEvent(task));
    }
    else
    {
      task.setPaused(false);  // raised by AppInstaller.startInstall
    }
    if (!bool) {
      AppLauncher.openFile(context, apkPath);
    }
  }
}
