package cn.garnera.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Starts other apps and the system installer from any Context.
 */
public final class AppLauncher {

    /**
     * Starts the package's launcher activity; does nothing when the package is not installed or
     * has no launcher activity.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Hands the APK to the system installer.
     */
    public static void openFile(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The system installer handles a file URI with this MIME type.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String apkPath) {
        // Same as openFile.
        openFile(context, apkPath);
    }
}
