/*
 * Broadcast receiver that, on each connectivity broadcast, first refreshes the owning
 * NetworkMonitor's cached state and then posts a NetworkChangeEvent, so subscribers that query the
 * monitor see the updated state.
 */
package cn.garnera.lib.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garnera.lib.event.NetworkChangeEvent;
import de.greenrobot.event.EventBus;

final class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        monitor.updateNetworkState();
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
