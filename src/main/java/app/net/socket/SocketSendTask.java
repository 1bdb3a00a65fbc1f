/*
 * Sends run under client.writeLock, so two SocketSendTasks never interleave their bytes on the
 * stream.
 */
package app.net.socket;

import java.io.OutputStream;

/**
 * Writes the given bytes to the client's socket.
 */
public class SocketSendTask implements Runnable {
    public final WebSocketClient client;
    public final byte[] data;

    public SocketSendTask(WebSocketClient client, byte[] data) {
        this.client = client;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            synchronized (client.writeLock) {
                OutputStream outputStream = client.socket.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
            }
        } catch (Exception e) {
            client.listener.onError(e);
        }
    }
}
