/*
 * Closes a WebSocketClient's socket as a Runnable, reporting a failed close to the client's
 * listener.
 */
package app.net.socket;

import android.util.Log;

import java.io.IOException;

public class SocketCloseTask implements Runnable {
    public final WebSocketClient client;

    public SocketCloseTask(WebSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.socket != null) {
            try {
                client.socket.close();
            } catch (IOException exception) {
                // The error goes to the listener.
                Log.d("WebSocketClient", "Error while disconnecting", exception);
                client.listener.onError(exception);
            }
            // Cleared and marked disconnected even when close failed, so the client does not keep
            // a socket it tried to close.
            client.socket = null;
        }
        client.connected = false;
    }
}
