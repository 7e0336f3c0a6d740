package cn.garnera.avdmarket.entity;

/**
 * Action shown for a list entry. AppListAdapter and AppActionListener treat UpdateDownload and a
 * null state as "start a download".
 */
public enum AppResSimpleEntity$State {
    Download,
    Downloading,
    Paused,
    Install,
    Update,
    Open,
    UpdateDownload;
}
