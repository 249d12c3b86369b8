/*
 * Turns classic discovery broadcasts into one device list for BluetoothManager. A discovery start
 * clears the collector and schedules a forced stop after the discovery timeout; each found device
 * goes through DiscoveredDevices, which keeps supported devices by address; the first finish event
 * reports the list. An ACL disconnect is reported as a lost connection only when its address
 * matches the manager's current device.
 */
package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.brasano.tid_bluetooth.connection.ConnectionMode;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.util.Logger2;

/**
 * Receives the classic Bluetooth discovery and disconnection events and collects
 * the discovered devices in {@link DiscoveredDevices}.
 */
public final class BluetoothDevicesBroadcastReceiver extends BroadcastReceiver {
    
    private final static String   TAG              = BluetoothDevicesBroadcastReceiver.class.getName();
    private final        Handler  handler          = new Handler();
    /**
     * Makes sure the list is reported once per discovery even if the finished broadcast arrives
     * more than once; reset on every start.
     */
    private              boolean  discoveryFinished = false;
    /**
     * Owned by this receiver and separate from BleScanner's collector, so classic and BLE results
     * never mix.
     */
    private DiscoveredDevices deviceCollector = new DiscoveredDevices();
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                Logger2.log(Log.DEBUG, TAG, "==> CLASSIC : Discovery started");
                discoveryFinished = false;
                deviceCollector.clear();
                // Cancels a stop scheduled by an earlier start, so only the latest discovery's
                // timeout fires.
                handler.removeCallbacksAndMessages(null);
                // stop scanning after a certain delay if necessary (postponed actually)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothManager.getInstance().stopDiscovery();
                    }
                }, BluetoothManager.getDiscoveryTimeout());
                break;
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // When the broadcast carries no RSSI, the strength is recorded as Short.MIN_VALUE,
                // -32768.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                Logger2.log(Log.DEBUG, TAG, String.format("==> %s - %s (%sdbm)",
                                                          device.getName(),
                                                          device.getAddress(),
                                                          String.valueOf(rssi)));
               // In CLASSIC mode on API 18+, LE-only devices are skipped; dual-mode devices still
               // pass because their type is DUAL rather than LE.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                        && ConnectionMode.CLASSIC.equals(BluetoothManager.getInstance().mode)
                        && BluetoothDevice.DEVICE_TYPE_LE == device.getType()) {
                    Logger2.log(Log.DEBUG, TAG, "==> CLASSIC : BLE device ignored");
                    return;
                }
                // trying to group devices during discovery
                deviceCollector.onDeviceFound(device, rssi);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                if (!discoveryFinished) {
                    Logger2.log(Log.DEBUG, TAG, "==> CLASSIC : Discovery finished");
                    discoveryFinished = true;
                    // Also runs when discovery was ended by the timeout or by a found target,
                    // because cancelling discovery produces this broadcast as well.
                    BluetoothManager.getInstance().onDevicesFound(deviceCollector.getDevices());
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // Only the disconnect of the device the manager connects to is reported as the
                // connection being lost.
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger2.log(Log.DEBUG, TAG, String.format("==> CLASSIC : Device disconnected %s", device.getName()));
                final BtDevice current = BluetoothManager.getInstance().device;
                // Comparison is by address string; with no current device, the event is ignored.
                if (current != null && device.getAddress().equals(current.address)) {
                    // send to the event handler
                    BluetoothManager.getInstance().onConnectionLost();
                }
                break;
            default:
                
                break;
        }
    }
}
