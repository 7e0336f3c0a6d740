/*
 * A download task for an APK whose finished file is parsed into package info, which is kept only
 * when the parse succeeded.
 */
package cn.garnera.avdmarket.download;

import cn.garnera.avdmarket.entity.AppEntity;
import cn.garnera.avdmarket.install.AppInstaller;

/**
 * APK 下载任务：下载完成后解析出文件的包信息
 */
public class ApkTask extends DownloadTask {

    private final String iconUrl;
    private volatile AppEntity apkInfo;

    ApkTask(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void onFinished() {
        AppEntity entity = AppInstaller.parseAppEntity(getFilePath());
        apkInfo = entity.getParsed() ? entity : null;
    }

    /**
     * 已下载文件的包信息，未下载或无效包时为 null
     */
    public final AppEntity getApkInfo() {
        // A downloaded file without held info is parsed again on each call, so an invalid package
        // is retried rather than cached as null.
        if (apkInfo == null && isDownloaded()) {
            onFinished();
        }
        return apkInfo;
    }

    /**
     * 图标地址
     */
    public final String getIconUrl() {
        return iconUrl;
    }
}
