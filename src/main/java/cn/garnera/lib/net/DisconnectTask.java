package cn.garnera.lib.net;

import java.net.HttpURLConnection;

/**
 * Closes a running HttpRequest's connection, which makes its blocked reads fail.
 */
final class DisconnectTask implements Runnable {

    final HttpRequest owner;

    DisconnectTask(HttpRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Does nothing if execute has already finished and cleared the connection. The field is
        // read once, since execute may clear it meanwhile.
        HttpURLConnection connection = owner.connection;
        if (connection != null) {
            connection.disconnect();
            owner.connection = null;
        }
    }
}
