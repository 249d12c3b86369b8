package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.Nullable;

import com.brasano.tid_bluetooth.listener.ByteWriter;

interface BluetoothInteractor {

    /**
     * Attach the interactor
     * @param context The application context
     * **/
    void attach(Context context);

    /**
     * detach the interactor !
     * @param context The application context
     * **/
    void detach(Context context);

    /**Start device discovery**/
    void startDiscovery();

    /**Stop device discovery**/
    void stopDiscovery();

    /**Cancel the current connection
     * **/
    void cancelConnection();

    /**
     * Method used to get a {@link ByteWriter} instance to send data to a bluetooth device
     *
     * @return {@link Nullable}
     * @see ByteWriter
     */
    @Nullable
    ByteWriter getDataReceiver();

    /**
     * Method used to request a bluetooth connection to a specific device
     *
     * @param device The related device
     */
    void connect(BluetoothDevice device);
}
