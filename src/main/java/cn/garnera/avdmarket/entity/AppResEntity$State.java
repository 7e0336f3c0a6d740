package cn.garnera.avdmarket.entity;

/**
 * Same constants in the same order as AppResSimpleEntity$State, but the two types are not
 * interchangeable.
 */
public enum AppResEntity$State {
    Download,
    Downloading,
    Paused,
    Install,
    Update,
    Open,
    UpdateDownload;
}
