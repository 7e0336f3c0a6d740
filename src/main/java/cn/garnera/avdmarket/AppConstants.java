/*
 * Shared string constants: a storage directory path built on a root prefix, an update tag, a
 * source id and preference keys.
 */
package cn.garnera.avdmarket;

public final class AppConstants {

    public static final String ROOT_DIR = "/acme/";

    public static final String APP_DIR = ROOT_DIR + "AvdMarket/";

    public static final String CLIENT_UPDATE_TAG = "ClientUpdate";

    public static final String SOURCE_ID = "14";

    public static final String PREF_NAME = "config";

    public static final String KEY_FIRST_OPEN = "first_open";

}
