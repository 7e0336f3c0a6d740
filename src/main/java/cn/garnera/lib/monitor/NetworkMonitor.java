/*
 * Keeps a cached view of the device's active network as a type (none, mobile or wifi) and, for
 * mobile, a 2G, 3G or 4G class. init stores the Context, gets the ConnectivityManager, reads the
 * current state once and registers a ConnectivityReceiver for CONNECTIVITY_ACTION broadcasts. That
 * receiver calls updateNetworkState on every change. Queries such as isConnected only read the
 * cached fields, so init must run before they mean anything.
 */
package cn.garnera.lib.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkMonitor {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;
    public static final int SUBTYPE_2G = 1;
    public static final int SUBTYPE_3G = 2;
    public static final int SUBTYPE_4G = 3;
    public static final int SUBTYPE_UNKNOWN = 0;
    private static NetworkMonitor instance;
    private ConnectivityReceiver receiver;
    private Context context;
    private ConnectivityManager connectivityManager;
    /**
     * Both start at none or unknown, so isConnected returns false until init has read the real
     * state.
     */
    private int networkType = NET_NONE;
    private int networkSubtype = SUBTYPE_UNKNOWN;

    /**
     * Maps a TelephonyManager network type to a SUBTYPE_* constant. For example, NETWORK_TYPE_LTE
     * gives SUBTYPE_4G (3), HSPA gives SUBTYPE_3G and EDGE gives SUBTYPE_2G. Any unlisted type
     * gives SUBTYPE_UNKNOWN (0).
     */
    private static int classifySubtype(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return SUBTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return SUBTYPE_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return SUBTYPE_2G;
            default:
                return SUBTYPE_UNKNOWN;
        }
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /**
     * Only valid after init, since it uses the context and receiver set there.
     */
    private void unregisterReceiver() {
        context.unregisterReceiver(receiver);
    }

    public final boolean isConnected() {
        return networkType != NET_NONE;
    }

    private ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    private boolean isWifi() {
        return networkType == NET_WIFI;
    }

    /**
     * Each mobile check also tests networkType, so a subtype left from an earlier mobile
     * connection does not count once the device is on wifi or offline.
     */
    private boolean is2G() {
        return networkType == NET_MOBILE &&
                networkSubtype == SUBTYPE_2G;
    }

    private boolean is3G() {
        return networkType == NET_MOBILE &&
                networkSubtype == SUBTYPE_3G;
    }

    private boolean is4G() {
        return networkType == NET_MOBILE &&
                networkSubtype == SUBTYPE_4G;
    }

    final void updateNetworkState() {
        // connectivityManager is set in init, so this must not run before it.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A NetworkInfo that is present but not connected is treated like no network.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NET_WIFI;
            } else {
                networkType = NET_MOBILE;
                // networkSubtype changes only here, so wifi and none leave the previous value in
                // place.
                networkSubtype = classifySubtype(networkInfo.getSubtype());
            }
        } else {
            this.networkType = NET_NONE;
        }
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first
     * non-loopback IPv4 address as text. It returns null if none is found or the lookup throws.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public final void init(Context context) {
        this.context = context;

        // The manager must be fetched before updateNetworkState, which reads it.
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        updateNetworkState();

        // Registered after the first update, so the initial state does not wait for a broadcast.
        receiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(receiver, intentFilter);
    }
}
