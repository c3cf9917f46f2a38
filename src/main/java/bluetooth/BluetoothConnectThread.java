package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.lanveria.rc4remote.MainActivity;

import java.io.IOException;
import java.util.UUID;

import app.remote.BluetoothReadThread;
import socket.SocketManager;

/**
 * Connects to the robot over RFCOMM with the serial-port UUID and reports to vibrationHandler as
 * what 1: arg1 1 once the link is up, -1 when the connect fails.
 */
public final class BluetoothConnectThread extends Thread {
    public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final BluetoothAdapter adapter;
    public final String address;

    public BluetoothConnectThread(BluetoothAdapter adapter, String address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public final void run() {
        // Discovery slows a connection down, so it is stopped first.
        adapter.cancelDiscovery();
        BluetoothSocket socket = null;
        try {
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_UUID);
            socket.connect();
        } catch (IOException e) {
            Log.d("ContentValues", "connect failed");
            try {
                if (socket != null) socket.close();
            } catch (IOException ignore) {
                Log.d("ContentValues", "close failed");
            }
            MainActivity.vibrationHandler.obtainMessage(1, -1, 0).sendToTarget();
            return;
        }
        MainActivity.mbtSocket = socket;
        MainActivity.socketManager = new SocketManager(socket);
        MainActivity.mConnectedThread = new BluetoothReadThread(socket);
        MainActivity.mConnectedThread.start();
        MainActivity.vibrationHandler.obtainMessage(1, 1, 0).sendToTarget();
    }
}
