/*
 * Holds a lighter app record for the download list: public listing fields plus a per-instance tag
 * map for runtime state. The typed accessors for the download task, the installed PackageInfo and
 * the State all go through getTag and setTag with fixed keys, so the same values can also be
 * reached by key. Callers store their own keys in the same map too, such as the list's expand
 * flag.
 */
package cn.garnera.avdmarket.entity;

import android.content.pm.PackageInfo;

import cn.garnera.avdmarket.download.DownloadTask;

import java.util.HashMap;

public class AppResSimpleEntity {
    public static final String DL_DOWN_TAG = "dl_down";
    public static final String DL_FINISH_TAG = "dl_finish";
    public static final String DL_INSTALLED_TAG = "dl_installed";
    public static final String TAG_PKGINFO = "PKGINFO";
    public static final String TAG_STATE = "state";
    public long fileSize;
    public String icon114;
    public String id;
    public String name;
    public String news;
    /**
     * Runtime-only values keyed by string; a key that was never set reads back as null.
     */
    private transient HashMap<String, Object> mTags = new HashMap<>();
    public String updateDate;
    public String url;
    public String version;
    public int version_code;

    public DownloadTask getDlTask() {
        return getTag(DL_DOWN_TAG);
    }

    public PackageInfo getPkgInfo() {
        return getTag(TAG_PKGINFO);
    }

    public AppResSimpleEntity.State getState() {
        return getTag(TAG_STATE);
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails with ClassCastException where the
     * caller uses it, not here.
     */
    public <T> T getTag(String key) {
        return (T) this.mTags.get(key);
    }

    public void setDlTask(DownloadTask down) {
        setTag(DL_DOWN_TAG, down);
    }

    public void setPkgInfo(PackageInfo appInfo) {
        setTag(TAG_PKGINFO, appInfo);
    }

    public void setState(AppResSimpleEntity.State state) {
        setTag(TAG_STATE, state);
    }

    /**
     * A later value for the same key replaces the earlier one; storing null reads back the same as
     * an absent key.
     */
    public void setTag(String key, Object value) {
        this.mTags.put(key, value);
    }

    public enum State {
        Download,
        Downloading,
        Paused,
        Install,
        Update,
        Open,
        UpdateDownload;
    }
}
