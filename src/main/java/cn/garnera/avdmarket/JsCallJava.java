/*
 * Bridge exposed to WebView JavaScript, where pages identify a resource by an id of the form
 * package&versionCode. Download opens the installed app if its version is new enough, acts on an
 * existing download task whose display name equals the id, or queues a new apk download.
 * GetResourceInfo returns a JSON array with a status string for each id so the page can label its
 * buttons. Both methods read installed versions from PackageMonitor and the task list from
 * DownloadManager, matching tasks by display name.
 */
package cn.garnera.avdmarket;

import com.umeng.analytics.MobclickAgent;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.garnera.avdmarket.download.ApkTask;
import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.download.DownloadTaskBuilder;
import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.install.AppInstaller;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.lib.util.AppLauncher;
import cn.garnera.lib.util.Logger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * js 回调本地
 */
public class JsCallJava {

    /**
     * JS下载调用，安装，打开接口（和JS交互）
     */
    @JavascriptInterface
    public boolean Download(final String resid, String resprice, String resname, String resfile,
            final String resicon) {
        Logger.logCaller("resId=" + resid + ", resName=" + resname + ", resUrl=" + resfile
                + ", iconUrl=" + resicon);
        MobclickAgent.onEvent(AppContext.getInstance(), "WebBtnClick");
        boolean isProcess = false;
        // A missing id, name or url returns true without doing anything. An id with no '&', such
        // as "com.example.app", splits into one element, so nothing happens and false is returned.
        if (TextUtils.isEmpty(resid) || TextUtils.isEmpty(resname) || TextUtils.isEmpty(resfile)) {
            isProcess = true;
        }
        if (!isProcess) {
            String[] arrays = resid.split("&");
            if (arrays.length >= 2) {
                String packageName = arrays[0];
                int versionCode = 0;
                try {
                    // A non-numeric version part leaves versionCode at 0, so any installed version
                    // counts as up to date.
                    versionCode = Integer.parseInt(arrays[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isProcess = true;
                PackageMonitor pm = PackageMonitor.getInstance();
                PackageInfo pi = pm.getPackageInfo(packageName);
                boolean isTrigger = false; // 是否有对相同任务操作
                boolean isCreateNewTask = false; // 是否创建新的任务
                // For example, an installed versionCode of 12 with 10 requested launches the app,
                // while an installed 9 falls through to the download path.
                if (pi != null && pi.versionCode >= versionCode) {// 已安装，打开
                    AppLauncher.launchApp(AppContext.getInstance(), packageName);
                } else {
                    // 触发下载/暂停/重新开始/安装事件 or 创建新的任务
                    List<DownloadTask> tasks = DownloadManager.getInstance().getTasks();
                    // Only the first task whose display name equals the whole id, package and
                    // version together, is acted on. An id that differs only in version matches no
                    // task.
                    for (DownloadTask task : tasks) {
                        if (resid.equals(task.getDisplayName())) {
                            isTrigger = true;
                            // Downloaded tasks are cast to ApkTask and handed to the installer.
                            if (task.isDownloaded()) {// 安装
                                AppInstaller.startInstall(AppContext.getInstance(), (ApkTask) task);
                            } else if (task.isDownloading() || task.isActive()) { // 暂停
                                DownloadManager.getInstance().pauseOrResume(task);
                            } else { // 重新开始
                                DownloadManager.getInstance().startTask(task);
                            }
                            break;
                        }
                    }
                    if (!isTrigger) { // 创建新的任务
                        // 开始下载
                        isCreateNewTask = true;
                        DownloadTaskBuilder taskFactory = new DownloadTaskBuilder();
                        // The check lowercases the name, so "Game" becomes "Game.apk" while
                        // "Game.APK" keeps its name.
                        if (!resname.toLowerCase().endsWith(".apk")) {
                            resname += ".apk";
                        }
                        taskFactory.setFilePath(DownloadManager.createUniqueFilePath(resname));
                        taskFactory.setUrl(resfile);
                        // The title is set to the full id, and both methods later look tasks up by
                        // comparing the id with getDisplayName.
                        taskFactory.setTitle(resid);
                        taskFactory.setTag(resname);
                        taskFactory.setIconUrl(resicon);
                        DownloadManager.getInstance().addTask(taskFactory.build());
                    }
                    // 成功创建或打开
                    isProcess = isCreateNewTask || isTrigger;
                }
            }
        }
        // In the download path one of isTrigger or isCreateNewTask is always true, so any id
        // containing '&' returns true.
        return isProcess;
    }

    /**
     * web 调用，返回安装/下载中/无安装下载信息标签
     */
    @JavascriptInterface
    public String GetResourceInfo(String[] icCheckId, String sourceid) {
        List<DownloadTask> tasks = DownloadManager.getInstance().getTasks();
        // Tasks are indexed by display name, so if two tasks share a name, the later one in the
        // list wins.
        final HashMap<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
        JSONArray array = new JSONArray();
        for (DownloadTask task : tasks) {
            taskMap.put(task.getDisplayName(), task);
        }

        for (String resid : icCheckId) {
            JSONObject jsonObject = new JSONObject();
            try {
                // 传入resid后，得到包名与版本号，先看设备上是否已安装，
                // 再去下载管理器中找对应编号的下载任务，给出对应的状态。
                // 无对应状态时不返回该项。

                String status = null;
                // 获取参数@id@version
                String[] arr = resid.split("&");
                String pkg = arr[0];
                int version = 0;
                try {
                    // arr[1] is read inside this try, so an id without '&' and a non-numeric
                    // version both leave version at 0.
                    version = Integer.parseInt(arr[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the task is not an ApkTask, the cast throws and the outer catch skips that
                // id.
                ApkTask task = (ApkTask) taskMap.get(resid);
                PackageInfo pi = PackageMonitor.getInstance().getPackageInfo(pkg);
                // The order of checks decides the status. Installed and new enough gives open.
                // Installed but older with no task gives update; for example, installed 3 with 5
                // requested gives update. Otherwise the task's state decides, and no install with
                // no task gives no status.
                if (pi != null && pi.versionCode >= version) {
                    // 已安装
                    status = "open";
                } else if (pi != null && pi.versionCode < version && task == null) {
                    // 升级
                    status = "update";
                } else if (task != null) {
                    // 任务状态
                    if (task.isDownloaded()) {
                        // 下载完成
                        AppEntity entity = task.getApkInfo();
                        // A downloaded task whose apk info is null, or whose version is lower than
                        // the requested one, gets no status.
                        if (entity != null && entity.getVersionCode() >= version) {
                            // A downloaded task that is also paused is reported as installing.
                            if (task.isPaused()) {
                                status = "installing";
                            } else {
                                status = "success";
                            }
                        }
                    } else if (task.isDownloading() || task.isActive()) {
                        // 下载中
                        status = "running";
                    } else if (task.isFailed()) {
                        // 失败
                        status = "failed";
                    } else {
                        // 暂停
                        status = "pause";
                    }
                }
                // Only ids that have a status are added, so the array can be shorter than
                // icCheckId or be empty.
                if (status != null) {
                    jsonObject.put("resid", resid);
                    jsonObject.put("code", "download");
                    jsonObject.put("status", status);
                    array.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String result = array.toString();
        Logger.info("iTools", "GetResourceInfo:" + result);
        return result;
    }
}
