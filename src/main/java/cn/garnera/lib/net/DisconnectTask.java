package cn.garnera.lib.net;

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
        // Does nothing if execute has already finished and cleared the connection.
        if (owner.connection != null) {
            owner.connection.disconnect();
            owner.connection = null;
        }
    }
}
