/*
 * Records what a BluetoothCallback receives so that a test thread can wait for it. Found addresses
 * go into a copy-on-write list and responses into a blocking queue for timed polls. The first
 * connected state and the first connection failure each release a one-shot latch. onConnected and
 * onDisconnected record nothing.
 */
package com.brasano.tid_bluetooth.listener;

import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/** Test listener keeping what the Bluetooth layer reports, from whichever thread. */
public final class RecordingCallback implements BluetoothCallback {
    public final List<String> found = new CopyOnWriteArrayList<>();
    /**
     * With a count of 1, only the first STATE_CONNECTED matters; later ones leave the latch at
     * zero.
     */
    public final CountDownLatch connected = new CountDownLatch(1);
    public final CountDownLatch failed = new CountDownLatch(1);
    public final LinkedBlockingQueue<DeviceResponse> responses = new LinkedBlockingQueue<>();

    @Override
    public void onConfigured(ConnectionState state) {
        if (state == ConnectionState.STATE_CONNECTED)
            connected.countDown();
    }

    @Override
    public void onDeviceFound(BtDevice device) {
        // Both found callbacks append addresses in arrival order, duplicates included, so a test
        // can compare the whole list.
        found.add(device.address);
    }

    @Override
    public void onDevicesFound(List<BtDevice> devices) {
        for (BtDevice device : devices)
            found.add(device.address);
    }

    @Override
    public void onResponse(DeviceResponse response) {
        responses.add(response);
    }

    @Override
    public void onConnected() {}

    @Override
    public void onDisconnected() {}

    @Override
    public void onConnectionFailed() {
        failed.countDown();
    }
}
