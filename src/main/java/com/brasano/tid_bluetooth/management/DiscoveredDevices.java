package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brasano.tid_bluetooth.device2.DeviceRegistry;
import com.brasano.tid_bluetooth.filter.DeviceFilter;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects supported devices found during one discovery, keyed by address, so a repeat sighting
 * replaces the earlier entry and its RSSI.
 */
final class DiscoveredDevices {
    
    private static final String                   TAG     = "b";
    /**
     * Each map call is atomic on its own, but the clear-then-add in onDeviceFound is not one
     * atomic step.
     */
    private Map<String, BtDevice>
                        devices = Collections.synchronizedMap(new HashMap<String, BtDevice>());
    
    private void addDevice(BtDevice device) {
        // put returns the previous entry, so only the first sighting of an address logs.
        if (null == devices.put(device.address, device)) {
            Logger2.log(Log.DEBUG, TAG, "==> Added to discovered devices");
        }
    }
    
    // Should be called before to start discovery
    public void clear() {
        devices.clear();
    }
    
    /**
     *
     * @param device      the Bluetooth device discovered
     * @param rssi        the signal strength of the device
     */
    public void onDeviceFound(@Nullable BluetoothDevice device, int rssi) {
        // if device not null and known
        if (null != device && DeviceRegistry.isSupported(device.getName())) {
            // The manager's event handler serves as the filter; null means every supported device
            // is kept.
            DeviceFilter filter = BluetoothManager.getInstance().eventHandler;
            BtDevice     bt     = new BtDevice(device.getAddress(),
                                                device.getName(),
                                                rssi);
            // if the discovery is set to search for a specific device, scanning will be aborted.
            if (null != filter) {
                boolean excluded = filter.isExcluded(bt);
                     // isTarget is evaluated even for excluded devices, and exclusion wins over
                     // targeting.
                     bt.target = filter.isTarget(bt);
                if (!excluded) {
                    if (bt.target) {
                        // abort scanning if target found
                        devices.clear();
                        addDevice(bt);
                        BluetoothManager.getInstance().stopDiscovery();
                    } else {
                        addDevice(bt);
                    }
                }
            } else {
                // add to the devices set, all devices discovered and supported
                addDevice(bt);
            }
        }
    }
    
    public List<BtDevice> getDevices() {
        // Returns a copy, so later clear() or additions do not change it.
        return new ArrayList<>(devices.values());
    }
}
