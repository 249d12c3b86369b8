/*
 * Turns BluetoothManager callbacks into EventBus posts so screens react without holding the
 * manager. It also restarts discovery after each connection outcome and after a long run of
 * discovery reports. ActivityTracker adds one instance per configuration, and discoveryCount is
 * its only state.
 */
package com.brasano.bib.spotyre.app.bluetooth;

import com.brasano.bib.spotyre.app.event.BtEvent;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.listener.BluetoothCallback;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class BluetoothEventBridge implements BluetoothCallback {

    /**
     * Counts STATE_DISCOVERY reports since the last connect, disconnect or restart.
     */
    private int discoveryCount = 0;

    @Override
    public final void onConfigured(ConnectionState state) {
        // Every state is posted first, before any restart below reacts to it.
        EventBus.getDefault().post(new BtEvent.StateChanged(state));

        switch(state) {
            case STATE_CONNECTED:
                discoveryCount = 0;
                EventBus.getDefault().post(new BtEvent.Enabled(true));
                break;

            case STATE_DISCOVERY:
                // The count runs 0 to 4 without action; on the sixth report it is 5, so discovery
                // is stopped and restarted, then the increment leaves it at 1.
                if(discoveryCount > 4) {
                    discoveryCount = 0;
                    BluetoothManager.getInstance().stop();
                    BluetoothManager.getInstance().startDiscovery();
                }
                discoveryCount++;
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDeviceFound(BtDevice device) {
        EventBus.getDefault().post(new BtEvent.DeviceFound(device));
    }

    @Override
    public final void onDevicesFound(List<BtDevice> devices) {
        EventBus.getDefault().post(new BtEvent.DevicesListed(devices));
    }

    @Override
    public final void onConnected() {
        EventBus.getDefault().post(new BtEvent.Stopped());
        // Stopping before startDiscovery restarts the scan from a stopped state rather than
        // leaving it idle.
        BluetoothManager.getInstance().stop();
        BluetoothManager.getInstance().startDiscovery();
    }

    @Override
    public final void onConnectionFailed() {
        // BluetoothManager reports a failed attempt here and never calls onConnected, whose body
        // is this failure handling: Stopped is what the screens read as a failed attempt.
        onConnected();
    }

    @Override
    public final void onDisconnected() {
        // Reset so a new session starts its discovery count from zero.
        discoveryCount = 0;
        EventBus.getDefault().post(new BtEvent.Enabled(false));
    }

    @Override
    public final void onResponse(DeviceResponse event) {
        // Posted as the DeviceResponse itself, so subscribers register for that type rather than a
        // BtEvent.
        EventBus.getDefault().post(event);
    }
}
