package app.remote;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.lanveria.rc4remote.MainActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the socket in 6-byte chunks and posts each one as what 2 to vibrationHandler.
 */
public final class BluetoothReadThread extends Thread {
    public final BluetoothSocket socket;
    public final InputStream input;

    public BluetoothReadThread(final BluetoothSocket socket) {
        InputStream input = null;

        this.socket = socket;

        // If the stream cannot be opened, input stays null. The local variable lets the final
        // field be assigned exactly once.
        try {
            input = socket.getInputStream();
        } catch (IOException ignore) {
            Log.d("ContentValues", "ConnectedThreadtoRead: inputstream failed");
        }

        this.input = input;
    }

    @Override
    public final void run() {
        byte[] pack = new byte[6];

        try {
            // readFully waits for all six bytes and throws at the end of the stream, so the loop
            // ends when the socket closes or the robot ends the stream. Each message carries its
            // own copy of the six bytes.
            while (true) {
                new DataInputStream(input).readFully(pack, 0, 6);

                MainActivity.vibrationHandler.obtainMessage(2, pack.clone()).sendToTarget();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
