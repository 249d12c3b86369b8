/*
 * Contract for a Bluetooth device driver: the connection layer gives it a ByteWriter and raw
 * incoming bytes, and it reports parsed results to registered BluetoothCallback handlers.
 * BaseDevice implements every method here except init.
 */
package com.brasano.tid_bluetooth.device2;

import android.support.annotation.Nullable;

import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.exception.BluetoothException;
import com.brasano.tid_bluetooth.listener.BluetoothCallback;
import com.brasano.tid_bluetooth.listener.ByteWriter;

public interface Device2 {
    void init();
    void addEventHandler(BluetoothCallback handler);
    void setWriter(ByteWriter writer);
    /**
     * params may be null.
     */
    void sendCommand(String action, @Nullable String... params) throws BluetoothException;
    void onDataReceived(byte[] data);
    boolean supports(MeasurementType... capabilities);
    String getName();
    @Nullable
    Integer getType();
    /**
     * BaseDevice returns a carriage return; At288Device returns an empty array.
     */
    byte[] getTerminator();

    void removeEventHandler(BluetoothCallback handler);
}
