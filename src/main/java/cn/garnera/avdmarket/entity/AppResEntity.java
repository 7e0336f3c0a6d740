/*
 * Holds one app as described by a remote listing: name, version, size, icon and screenshot URLs,
 * genre, seller and rating. Its fields are public and filled from outside. The nested State enum
 * names the steps an app row moves through between download and install.
 */
package cn.garnera.avdmarket.entity;

import java.util.ArrayList;

public class AppResEntity {
    public static final String TAG_STATE = "state";
    public String appType;
    public String c_word;
    public String description;
    public long fileSize;
    public String genre;
    public ArrayList<String> genreId;
    public String icon114;
    public String id;
    public float like_rate;
    public String name;
    public String news;
    public ArrayList<String> screenshotUrls;
    public String sellerName;
    public long updateDate;
    public String url;
    public String version;
    public int version_code;

    /**
     * Same constants in the same order as AppResSimpleEntity.State, but the two types are not
     * interchangeable.
     */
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
