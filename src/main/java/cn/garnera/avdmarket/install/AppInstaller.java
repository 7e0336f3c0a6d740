/*
 * Installs downloaded APK files and builds the UI that goes with an install. startInstall flags an
 * ApkTask as paused and queues an InstallTask on the executor pool. That task reads the archive
 * with parseAppEntity and runs runPmInstall, and on success it posts the toast from
 * showInstalledToast to the main thread. installFromPath queues a ParseInstallTask for a bare path
 * instead, and the remaining helpers open host pages or post a notification that launches an
 * installed package.
 */
package cn.garnera.avdmarket.install;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnera.avdmarket.AppContext;
import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.ui.activity.DownloadActivity;
import cn.garnera.avdmarket.ui.activity.HostActivity;
import cn.garnera.avdmarket.ui.fragment.Main2Fragment;
import cn.garnera.avdmarket.ui.fragment.MainFragment;
import cn.garnera.avdmarket.ui.fragment.ManageFragment;
import cn.garnera.avdmarket.ui.fragment.SearchFragment;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.appbase.AppEnv;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.ui.toast.ToastUtils;
import cn.garnera.lib.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class AppInstaller
{
  /**
   * The paused flag acts as an in-progress marker: only a task not yet paused is queued, and
   * InstallTask lowers it again once the install ends or the file cannot be parsed.
   */
  public static void startInstall(Context paramContext, ApkTask paramApkTask)
  {
    if (!paramApkTask.isPaused())
    {
      // Raised here, not on the pool thread, so a second call before the install starts is ignored
      paramApkTask.setPaused(true);
      // The task's own file path is the APK installed; the context is kept for the toast and for
      // opening the file when pm fails.
      AppExecutor.executeOnPool(new InstallTask(paramApkTask.getFilePath(), paramApkTask, paramContext));
    }
  }
  
  /**
   * Unlike startInstall no ApkTask is passed, so there is no paused flag to stop the same path
   * being queued twice.
   */
  public static void installFromPath(Context paramContext, String apkPath)
  {
    AppExecutor.executeOnPool(new ParseInstallTask(apkPath, paramContext));
  }
  
  public static void showSearchPage(HostActivity paramHostActivity)
  {
    HostActivity.start(paramHostActivity, SearchFragment.class);
    // Zero enter and exit animations make the switch to the search page instant.
    paramHostActivity.overridePendingTransition(0, 0);
  }
  
  /**
   * The package is looked up first, so one that is not installed raises NameNotFoundException,
   * which is printed, and no notification posts. The id is the hash of the launching package name,
   * so a later notification for the same package replaces the earlier one.
   */
  private static void showInstallNotification(String packageName, String title, String text)
  {
    PackageManager localPackageManager = AppEnv.getPackageManager();
    String appPackage;
    String activityName;
    try
    {
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo(packageName, 0);
      Intent localIntent1 = new Intent(Intent.ACTION_MAIN, null);
      localIntent1.addCategory(Intent.CATEGORY_LAUNCHER);
      localIntent1.setPackage(localPackageInfo.packageName);
      // The first activity in that package answering MAIN with LAUNCHER supplies the explicit
      // component of the launch intent.
      ResolveInfo resolveInfo = localPackageManager.queryIntentActivities(localIntent1, 0).iterator().next();
      if (resolveInfo != null)
      {
        appPackage = resolveInfo.activityInfo.packageName;
        activityName = resolveInfo.activityInfo.name;
        Intent localIntent2 = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is required because the intent starts from a notification rather than from an
        // activity.
        localIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
        localIntent2.setComponent(new ComponentName(appPackage, activityName));
        NotificationManager localNotificationManager = (NotificationManager)AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(AppContext.getInstance());
        localBuilder.setAutoCancel(true);
        localBuilder.setOngoing(false);
        localBuilder.setContentTitle(title);
        localBuilder.setContentText(text);
        localBuilder.setSmallIcon(R.drawable.ic_launcher);
        localBuilder.setContentIntent(PendingIntent.getActivity(AppContext.getInstance(), 0, localIntent2, PendingIntent.FLAG_ONE_SHOT));
        localNotificationManager.notify(appPackage.hashCode(), localBuilder.build());
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
  }
  
  /**
   * Shows a long toast with the app's icon and label on a rounded background; it inflates views,
   * which is why InstallTask posts it to the main thread. ToastUtils.lastToast weakly holds one
   * shared Toast: a new one is made and stored when none is held, otherwise the held one is
   * cancelled and reused, so a newer message replaces the one on screen.
   */
  static void showInstalledToast(Context paramContext, AppEntity paramAppEntity)
  {
    Toast localToast;
    if ((ToastUtils.lastToast == null) || (ToastUtils.lastToast.get() == null))
    {
      localToast = new Toast(paramContext);
      ToastUtils.lastToast = new WeakReference<Toast>(localToast);
    }
    else
    {
      localToast = ToastUtils.lastToast.get();
      localToast.cancel();
      localToast = ToastUtils.lastToast.get();
    }
    View localView = View.inflate(paramContext, R.layout.layout_app_installed, null);
    ImageView localImageView = localView.findViewById(R.id.iv_icon);
    TextView localTextView = localView.findViewById(R.id.tv_name);
    ImageLoader.display(localImageView, paramAppEntity.getPkgName());
    // The label is followed by a fixed success suffix.
    localTextView.setText(paramAppEntity.getLabel() + "安装成功");
    float radius = AppEnv.dpToPx(4);
    // RoundRectShape takes eight radii, an x and y value for each corner, so all four corners
    // share the 4dp radius.
    float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
    RoundRectShape localRoundRectShape = new RoundRectShape(radii, null, null);
    ShapeDrawable localShapeDrawable1 = new ShapeDrawable(localRoundRectShape);
    localShapeDrawable1.getPaint().setColor(-1065320320);
    ShapeDrawable localShapeDrawable2 = new ShapeDrawable(localRoundRectShape);
    localShapeDrawable2.getPaint().setColor(-1065320320);
    StateListDrawable localStateListDrawable = new StateListDrawable();
    int[] pressedState = new int[] { android.R.attr.state_pressed };
    localStateListDrawable.addState(pressedState, localShapeDrawable2);
    // The empty state set matches any state and StateListDrawable picks the first match, so it
    // must come after the pressed entry.
    localStateListDrawable.addState(new int[0], localShapeDrawable1);
    localView.setBackgroundDrawable(localStateListDrawable);
    localToast.setView(localView);
    localToast.setDuration(Toast.LENGTH_LONG);
    localToast.show();
  }
  
  /**
   * Opens DownloadActivity hosting ManageFragment in a window that is not full screen; both the
   * flag and overridePendingTransition suppress the transition animation.
   */
  private static void openDownloadPage(HostActivity paramHostActivity)
  {
    Intent localIntent = new Intent(paramHostActivity, DownloadActivity.class);
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    localIntent.putExtra(HostActivity.EXTRA_CLASS_NAME, ManageFragment.class.getName());
    localIntent.putExtra(HostActivity.EXTRA_FULLSCREEN, false);
    paramHostActivity.startActivity(localIntent);
    paramHostActivity.overridePendingTransition(0, 0);
  }
  
  /**
   * Reads package name, versions and label from an APK file without installing it. When the
   * archive cannot be read only parsed is set, to false, so callers such as InstallTask check
   * getParsed before using other fields.
   */
  public static final AppEntity parseAppEntity(String apkPath)
  {
    AppEntity localAppEntity = new AppEntity();
    PackageManager localPackageManager = AppContext.getInstance().getPackageManager();
    PackageInfo localPackageInfo = localPackageManager.getPackageArchiveInfo(apkPath, 0);
    if (localPackageInfo != null)
    {
      localAppEntity.setParsed(true);
      localAppEntity.setPath(apkPath);
      // Point the archive's ApplicationInfo at the file so its label can be loaded
      localPackageInfo.applicationInfo.sourceDir = apkPath;
      localPackageInfo.applicationInfo.publicSourceDir = apkPath;
      localAppEntity.setPkgName(localPackageInfo.packageName);
      localAppEntity.setVersionName(localPackageInfo.versionName);
      localAppEntity.setVersionCode(localPackageInfo.versionCode);
      localAppEntity.setLabel(localPackageInfo.applicationInfo.loadLabel(localPackageManager).toString());
    }
    else
    {
      localAppEntity.setParsed(false);
    }
    return localAppEntity;
  }
  
  /**
   * Tablets get MainFragment and other devices Main2Fragment.
   */
  private static void showHomePage(HostActivity paramHostActivity)
  {
    if (AppEnv.isTablet()) {
      HostActivity.start(paramHostActivity, MainFragment.class);
    } else {
      HostActivity.start(paramHostActivity, Main2Fragment.class);
    }
  }
  
  // Installs through "pm install -r"; success when the combined output ends with "Success"
  static boolean runPmInstall(String apkPath)
  {
    InputStream errorStream = null;
    InputStream inputStream = null;
    Process localProcess = null;
    String output = null;
    // Arguments go to pm as separate strings with no shell, so a path with spaces stays one
    // argument; -r lets pm replace an installed package.
    String[] command = { "pm", "install", "-r", apkPath };
    ProcessBuilder localProcessBuilder = new ProcessBuilder(command);
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      localProcess = localProcessBuilder.start();
      // The error stream is read to its end before standard output, and both land in one buffer.
      errorStream = localProcess.getErrorStream();
      int b;
      while ((b = errorStream.read()) != -1) {
        localByteArrayOutputStream.write(b);
      }
      // Byte 10 is a newline between the two parts. With empty error text and output of Success
      // plus a newline, the buffer is newline, Success, newline, which the second endsWith test
      // accepts.
      localByteArrayOutputStream.write(10);
      inputStream = localProcess.getInputStream();
      while ((b = inputStream.read()) != -1) {
        localByteArrayOutputStream.write(b);
      }
      output = new String(localByteArrayOutputStream.toByteArray());
    }
    catch (Exception localException)
    {
      // Any failure leaves output null, so the method returns false.
      localException.printStackTrace();
    }
    finally
    {
      IoUtils.closeQuietly(errorStream);
      IoUtils.closeQuietly(inputStream);
      if (localProcess != null) {
        localProcess.destroy();
      }
    }
    return (output != null) && ((output.endsWith("Success")) || (output.endsWith("Success\n")));
  }
}
