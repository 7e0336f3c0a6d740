package cn.garnera.lib.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b.a.a.c_2;
import cn.garnera.lib.event.NetworkChangeEvent;

/**
 * Refreshes the monitor before posting the event, so subscribers see the new state.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        monitor.updateNetworkState();
        c_2.a().c(new NetworkChangeEvent());
    }
}
