/*
 * Holds the details read from one APK file on disk: its path, label, package name and version. The
 * parsed flag tells callers whether the other fields were filled in. getSize reads the file length
 * from the path on each call instead of storing it.
 */
package cn.garnera.avdmarket.entity;

import java.io.File;

public class AppEntity {
    private String mLabel;
    private String mPath;
    private String mPkgName;
    /**
     * Starts false; ParseInstallTask only tries a silent install when this is true.
     */
    private boolean parsed = false;
    private int mVersionCode;
    private String mVersionName;

    public String getLabel() {
        return this.mLabel;
    }

    public boolean getParsed() {
        return this.parsed;
    }

    public String getPath() {
        return this.mPath;
    }

    public String getPkgName() {
        return this.mPkgName;
    }

    public long getSize() {
        // File.length() returns 0 for a missing file, and a null path throws NullPointerException
        // in the File constructor.
        return new File(this.mPath).length();
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public String getVersionName() {
        return this.mVersionName;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }
}
