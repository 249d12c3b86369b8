/*
 * Opens an RFCOMM client socket to one classic Bluetooth device on its own thread and hands the
 * connected socket to ClassicBluetoothManager. The constructor creates the socket from the service
 * UUID, leaving it null if creation throws. run stops discovery, then tries to connect up to three
 * times. On the first success it passes the socket along with the device object that
 * DeviceRegistry finds by Bluetooth name. If there is no socket, or all attempts fail, it reports
 * failure to BluetoothManager.
 */
package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brasano.tid_bluetooth.device2.DeviceRegistry;
import com.brasano.tid_bluetooth.util.Logger2;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

final class ConnectThread extends Thread{

    static final String logTag = "com.brasano.tid_bluetooth.management.f";

    /**SPP bluetooth uuid**/
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**The device to constraint**/
    private final BluetoothDevice device;
    /**Device discovery socket**/
    final BluetoothSocket socket;

    /**
     * Monitor held while the socket is closed in run; it is package-visible, so other code here
     * can close under the same monitor.
     */
    final Object lock = new Object();

    /**
     * Class to create a connection in CLASSIC bluetooth from the device found into the discovery.
     * 
     * @param device The device to constraint
     */
    public ConnectThread(@NonNull BluetoothDevice device) {
        BluetoothSocket tempSocket = null;
        this.device = device;
        try {
            tempSocket = this.device.createInsecureRfcommSocketToServiceRecord(sppUuid);
        } catch (IOException ex) {
            Logger2.log(Log.ERROR, logTag, "==> CLASSIC : Fail to call createInsecureRfcommSocketToServiceRecord", ex);
        }
        // The field is final, so it is assigned once from the temporary; null here means creation
        // failed, and run turns that into a connection failure.
        socket = tempSocket;
    }

    @Override
    public void run() {
        // Stopped first because an ongoing discovery slows down socket connects.
        BluetoothManager.getInstance().stopDiscovery();

        if (socket == null) {
            BluetoothManager.getInstance().onConnectionFailed();
            return;
        }

        // At most three blocking attempts; i + 1 gives the attempt number 1 to 3 in the logs.
        for (int i = 0; i < 3; i++) {
            try {
                Logger2.log(Log.DEBUG, logTag, String.format(Locale.getDefault(), "==> CLASSIC : Connect attempt %d running", i + 1));
                socket.connect();

                ClassicBluetoothManager.getInstance().onSocketConnected(socket, DeviceRegistry.findDevice(device.getName()));

                // Returning here skips the close and failure report below.
                return;
            } catch (IOException connectException) {
                Logger2.log(Log.WARN, logTag, String.format(Locale.getDefault(), "==> CLASSIC : Connect attempt %d failed", i + 1));
            }
        }

        Logger2.log(Log.ERROR, logTag, "==> CLASSIC : ConnectThread connect fail");
        
        try{
            synchronized (lock) {
                socket.close();
            }
        } catch (IOException ex) {
            Logger2.log(Log.ERROR, logTag, "==> CLASSIC : Connect thread failed to close socket", ex);
        }

        // BluetoothManager clears its pending device, restarts discovery unless the session was
        // stopped, and notifies listeners.
        BluetoothManager.getInstance().onConnectionFailed();
    }
}
