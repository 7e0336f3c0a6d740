package cn.garnera.avdmarket;

import android.content.pm.PackageInfo;

import com.google.gson.reflect.TypeToken;

import cn.garnera.avdmarket.download.DownloadManager;
import cn.garnera.avdmarket.download.DownloadTask;
import cn.garnera.avdmarket.entity.AppResSimpleEntity;
import cn.garnera.avdmarket.update.PackageMonitor;
import cn.garnera.lib.http.response.Result;
import cn.garnera.lib.net.RequestExecutor;
import cn.garnera.lib.net.request.TypedRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The market server's addresses, on the vendor host the version check also uses
 * (index.php?m=inter&a=...), and the update check against it.
 */
public final class ApiClient {
    /**
     * Every call appends its action name and its own parameters to this base, whose query already
     * carries m=inter.
     */
    private static final String API = "http://fb.vendor.example/index.php?m=inter&a=";

    /**
     * The home screen's categories: a JSON list of ContentStructEntity, each with its pages.
     */
    public static String contentStructUrl() {
        // The app id is the client's source id, the same one check_update sends.
        return API + "content_struct&appid=" + AppConstants.SOURCE_ID;
    }

    /**
     * The search result page for a keyword.
     */
    public static String searchApps(String keyword) {
        try {
            // URLEncoder encodes a space as "+", so "two words" is sent as "two+words".
            return API + "search&keyword=" + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is treated as a programming error rather than a
            // failure result.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Blocking: posts the installed packages ([{"id", "version_code"}]) and gets back the catalogue
     * entries that are newer, each with its installed package, download task and state. Null when
     * the check fails.
     */
    public static ArrayList<AppResSimpleEntity> checkInstalledUpdates() {
        JSONArray installed = new JSONArray();
        try {
            for (PackageInfo info : PackageMonitor.getInstance().getInstalledPackages()) {
                // The body is a list such as [{"id":"com.a","version_code":3}], one object per
                // installed package, or "[]" with none.
                installed.put(new JSONObject().put("id", info.packageName).put("version_code", info.versionCode));
            }
        } catch (JSONException e) {
            // The keys are fixed and the values are a string and an int, so this is treated as a
            // programming error.
            throw new IllegalStateException(e);
        }
        TypedRequest<ArrayList<AppResSimpleEntity>> request = new TypedRequest<ArrayList<AppResSimpleEntity>>(
                new TypeToken<ArrayList<AppResSimpleEntity>>() {}.getType());
        request.setUrl(API + "check_update&appid=" + AppConstants.SOURCE_ID);
        request.setMethod("POST");
        // The body is UTF-8 JSON text, and the header states the same charset.
        StringEntity body = new StringEntity(installed.toString(), "UTF-8");
        body.setContentType("application/json; charset=UTF-8");
        request.setEntity(body);
        Result<ArrayList<AppResSimpleEntity>> result = RequestExecutor.getInstance().executeSync(request);
        // Any failure gives null rather than an empty list, while an empty JSON list comes back as
        // an empty list.
        if (!result.isSuccess() || result.data == null) {
            return null;
        }
        for (AppResSimpleEntity entity : result.data) {
            // The package info is set first because updateState reads it to pick the state.
            entity.setPkgInfo(PackageMonitor.getInstance().getPackageInfo(entity.id));
            updateState(entity, DownloadManager.getInstance().getTaskByUrl(entity.url));
        }
        return result.data;
    }

    /**
     * Sets the entry's task and its state from the installed package (getPkgInfo) and the task:
     * installed at the listed version or newer is Open; a finished download is Install, or Update
     * over an older installed one; a running or queued one Downloading, any other task Paused; no
     * task is UpdateDownload over an older installed one, else Download.
     */
    public static void updateState(AppResSimpleEntity entity, DownloadTask task) {
        PackageInfo installed = entity.getPkgInfo();
        entity.setDlTask(task);
        // Open is tested first, so an up-to-date install shows Open even when an old task remains;
        // >= also counts a newer installed build.
        if (installed != null && installed.versionCode >= entity.version_code) {
            entity.setState(AppResSimpleEntity.State.Open);
        } else if (task == null) {
            entity.setState(installed != null ? AppResSimpleEntity.State.UpdateDownload : AppResSimpleEntity.State.Download);
        } else if (task.isDownloaded()) {
            entity.setState(installed != null ? AppResSimpleEntity.State.Update : AppResSimpleEntity.State.Install);
        } else if (task.isDownloading() || task.isActive()) {
            entity.setState(AppResSimpleEntity.State.Downloading);
        } else {
            entity.setState(AppResSimpleEntity.State.Paused);
        }
    }
}
