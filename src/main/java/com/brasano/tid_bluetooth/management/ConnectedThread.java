/*
 * Serves a connected classic socket in both directions. run reads bytes one at a time and splits
 * them into lines on CR or LF, handing each line to BluetoothManager's connectedDevice. write adds
 * that device's terminator to outgoing data and spaces writes at least writeDelay ms apart. Both
 * look up connectedDevice on each use instead of keeping a reference, so a device cleared by
 * onConnectionLost is seen at once. End of stream or a read error reports the connection lost and
 * ends the loop.
 */
package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.brasano.tid_bluetooth.listener.ByteWriter;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.util.HexUtils;
import com.brasano.tid_bluetooth.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class ConnectedThread extends Thread implements ByteWriter{

    static final String logTag = "com.brasano.tid_bluetooth.management.g";

    /**Current device socket**/
    final BluetoothSocket socket;

    /**Socket streams**/
    private final InputStream inputStream;
    private final OutputStream outputStream;

    private final Object lock = new Object();

    private final int writeDelay;
    /**
     * Starts at construction time, so a write within writeDelay ms of creating the thread also
     * waits.
     */
    private long lastWriteTime = Calendar.getInstance().getTimeInMillis();

    /**
     * Construct a thread to handle data receive and send data from & to the connected bluetooth device<br/>
     * Used only CLASSIC bluetooth
     *
     * @param socket The connected device socket
     * @param commandDelay The delay before each write command
     */
    public ConnectedThread(BluetoothSocket socket, int commandDelay) {
        this.socket = socket;
        this.writeDelay = commandDelay;

        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = this.socket.getInputStream();
            tmpOut = this.socket.getOutputStream();
        } catch (IOException e) {
            Logger2.log(Log.ERROR, logTag, "==> CLASSIC : ConnectedThread fail to get socket streams", e);
        }

        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    @Override
    public final void write(byte[] data) {
        // When the manager is not in STATE_CONNECTED, data is dropped without any error.
        if (ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState())) {
            // Serialises writers, so each delay is measured from the end of the previous write.
            synchronized (lock) {
                final long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

                final long waitTime = currentTimeInMillis - lastWriteTime;
                // For example, with writeDelay 400 and the last write 150 ms ago, waitTime is 150
                // and the thread sleeps 250 ms. If the sleep is interrupted, the write still goes
                // ahead early.
                if (waitTime < this.writeDelay) {
                    try {
                        sleep(writeDelay - waitTime);
                    } catch (InterruptedException e) {
                        Logger2.log(Log.ERROR, logTag, "==> CLASSIC : Fail to wait before send command");
                    }
                }

                try {
                    final Device2 connectedDevice = BluetoothManager.getInstance().connectedDevice;
                    if(connectedDevice != null){
                        if (socket.isConnected()) {
                            byte[] terminator = connectedDevice.getTerminator();
                            // A null terminator leaves just the data. For example, 3 data bytes
                            // plus a 2-byte terminator make a 5-byte array.
                            byte[] bytes = new byte[terminator != null ? data.length + terminator.length : data.length];

                            System.arraycopy(data, 0, bytes, 0, data.length);

                            if (terminator != null && terminator.length > 0) {
                                System.arraycopy(terminator, 0, bytes, data.length, terminator.length);
                            }

                            outputStream.write(bytes);
                            Logger2.log(Log.DEBUG, logTag, String.format("==> CLASSIC : write data : raw(%s)  string(%s)", HexUtils.toHexString(bytes, true), new String(bytes).trim()));
                        }
                    }
                } catch (IOException ex) {
                    Logger2.log(Log.ERROR, logTag, "==> CLASSIC : ConnectedThread fail to write data", ex);
                }

                // Updated even when nothing was written or the write failed, so the next call
                // still waits out the delay.
                lastWriteTime = Calendar.getInstance().getTimeInMillis();
            }
        }
    }

    @Override
    public void run() {
        // Collects the bytes of the current line, without its CR or LF.
        List<Integer> message = new ArrayList<>();

        int delimiter;
        int previous = -1;

        byte[] buffer;

        while (true) {
            try {
                // read returns 0 to 255 for a byte, or -1 at end of stream.
                delimiter = inputStream.read();
                if (delimiter == -1) {
                    BluetoothManager.getInstance().onConnectionLost();
                    break;
                }
                // LF directly after CR is skipped, so "OK\r\n" yields one line "OK" rather than
                // "OK" plus an empty line. Two LFs in a row, or two CRs, still deliver an empty
                // buffer.
                final boolean lfAfterCr = delimiter == 10 && previous == 13;
                previous = delimiter;
                if (lfAfterCr) {
                    continue;
                }
                if (delimiter == 10 // "\n"
                        || (delimiter == 13)){// "\r"

                    // byteValue narrows the 0 to 255 values back into signed bytes, giving the
                    // original byte values.
                    buffer = new byte[message.size()];
                    for(int i = 0; i < message.size(); i++){
                        buffer[i] = message.get(i).byteValue();
                    }
                    Device2 connectedDevice = BluetoothManager.getInstance().connectedDevice;

                    Logger2.log(Log.DEBUG, logTag, String.format("==> CLASSIC : read data : raw %s", HexUtils.toHexString(buffer, true)));

                    if (connectedDevice != null) {
                        connectedDevice.onDataReceived(buffer);
                    }

                    // Reset so the next line starts empty.
                    message.clear();
                }else{
                    message.add(delimiter);
                }
            } catch (IOException e) {
                BluetoothManager.getInstance().onConnectionLost();
                break;
            }
        }
    }
}
