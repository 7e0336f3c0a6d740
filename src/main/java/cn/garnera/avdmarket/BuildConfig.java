package cn.garnera.avdmarket;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.garnera.avdmarket";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "acme";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.5";
}
