/*
 * Listener for connection lifecycle, device discovery and parsed responses.
 * BaseDevice.dispatchResponse calls onResponse on every registered handler while holding its lock.
 */
package com.brasano.tid_bluetooth.listener;

import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.List;

public interface BluetoothCallback {
    void onConnected();
    void onConfigured(ConnectionState state);
    void onDeviceFound(BtDevice device);
    void onResponse(DeviceResponse response);
    void onDevicesFound(List<BtDevice> devices);
    void onDisconnected();
    void onConnectionFailed();
}
