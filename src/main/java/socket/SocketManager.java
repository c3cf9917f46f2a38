/*
 * Takes the socket's output stream once, at construction, and writes whole packets to it. A failed
 * write is logged and dropped rather than thrown to the caller.
 */
package socket;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends packets to the robot through the socket's output stream.
 */
public final class SocketManager {
    public final OutputStream output;

    public SocketManager(BluetoothSocket socket) {
        OutputStream output = null;
        try {
            output = socket.getOutputStream();
        } catch (IOException ignore) {
            Log.d("ContentValues", "SocketManager: outputstream failed");
        }
        // If getOutputStream threw, output is left null.
        this.output = output;
    }

    public final void write(byte[] bytes) {
        try {
            output.write(bytes);
        } catch (IOException e) {
            Log.d("ContentValues", "write failed");
        }
    }
}
