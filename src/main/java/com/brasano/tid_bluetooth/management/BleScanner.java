/*
 * Holds the state BleBluetoothManager shares across scans: a Handler for the delayed stop, the
 * DiscoveredDevices collector, a scanning flag and one callback type per platform scan API. Both
 * callback types log each result and pass the device and its RSSI to the same collector, which
 * keeps supported devices keyed by address.
 */
package com.brasano.tid_bluetooth.management;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.brasano.tid_bluetooth.util.Logger2;

/**
 * Holds the BLE scan state, the scan callbacks and the devices found while scanning.
 */
final class BleScanner {
    
    static final String TAG = "com.brasano.tid_bluetooth.management.d";
    /**
     * new Handler() binds to the looper of the thread that constructs the scanner, so the delayed
     * stop runs on that thread.
     */
    final        Handler                handler        = new Handler();
    /**
     * Shared by both callback types, so a device seen by either one is kept once under its
     * address.
     */
    DiscoveredDevices devices        = new DiscoveredDevices();
    boolean                                       scanning       = true;
    ScanCallback                                  scanCallback;
    LegacyScanCallback                            legacyCallback;
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final class LollipopScanCallback extends ScanCallback {
        
        @Override
        public void onScanFailed(int errorCode) {
            // Only logged; no stop or report follows here, so the stop scheduled by startDiscovery
            // still ends the attempt.
            Logger2.log(Log.ERROR, TAG, "==> BLE : Fail to start BLE scan");
        }
        
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            int             rssi = result.getRssi();
            Logger2.log(Log.DEBUG, TAG, String.format("==> %s - %s - %s dbm",
                                                      device.getName(),
                                                      device.getAddress(),
                                                      String.valueOf(rssi)));
            // The same device can be reported many times while scanning; each report replaces the
            // earlier entry for its address, so the latest RSSI is kept.
            devices.onDeviceFound(device, rssi);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    final class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {
        
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger2.log(Log.DEBUG, TAG, String.format("==> %s - %s - %s dbm",
                                                      device.getName(),
                                                      device.getAddress(),
                                                      String.valueOf(rssi)));
            devices.onDeviceFound(device, rssi);
        }
    }
}
