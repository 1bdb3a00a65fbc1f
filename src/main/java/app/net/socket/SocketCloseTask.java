package app.net.socket;

import android.util.Log;

import com.elvetra.libs.chat.RoomChatActivity;

import java.io.IOException;

public class SocketCloseTask implements Runnable {
    public final WebSocketClient client;

    public SocketCloseTask(WebSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // The null check makes a second run harmless. The socket is dropped even when close fails,
        // and connected is reset either way.
        if (client.socket != null) {
            try {
                client.socket.close();
            } catch (IOException exception) {
                // The error goes to the listener, which must be a RoomChatActivity.SocketListener
                // or the cast throws.
                Log.d("WebSocketClient", "Error while disconnecting", exception);
                ((RoomChatActivity.SocketListener) client.listener).onError(exception);
            }
            client.socket = null;
        }
        client.connected = false;
    }
}
