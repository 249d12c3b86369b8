/*
 * Drives BLE scanning and a single GATT connection behind the BluetoothInteractor interface, as a
 * lazily created singleton. attach registers an adapter-state receiver once and asks for Bluetooth
 * to be enabled. startDiscovery clears the shared BleScanner device set, starts the scan API that
 * fits the platform level and schedules a stop after the discovery timeout; stopDiscovery stops
 * that scan and reports the collected devices to BluetoothManager. connect opens a GATT connection
 * whose callback reports connection, loss and failure to BluetoothManager, discovers services and,
 * for UuidDevice devices, enables notifications so changed characteristic values reach the
 * connected Device2. detach cancels the connection before unregistering the receiver.
 */
package com.brasano.tid_bluetooth.management;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brasano.tid_bluetooth.device2.DeviceRegistry;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.device2.UuidDevice;
import com.brasano.tid_bluetooth.listener.ByteWriter;
import com.brasano.tid_bluetooth.util.HexUtils;
import com.brasano.tid_bluetooth.util.Logger2;

import java.util.UUID;

/**
 * Manages the BLE discovery and the GATT connection to the devices.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class BleBluetoothManager implements BluetoothInteractor {
    
    private static final String                     TAG     = "c";
    /**
     * Callbacks live on this scanner and are created once and reused, so stopDiscovery hands the
     * platform the same callback object that startDiscovery registered.
     */
    private BleScanner                      scanner = new BleScanner();
    /**
     * Replaced by each connect call and set back to null by cancelConnection; null means no
     * connection is open.
     */
    private BluetoothGatt                   gatt;
    private final BluetoothStateBroadcastReceiver stateReceiver = new BluetoothStateBroadcastReceiver();
    /**
     * Prevents registering the receiver twice and unregistering one that is not registered, which
     * Context.unregisterReceiver rejects with an IllegalArgumentException.
     */
    private boolean                         receiverRegistered = false;
    
    /**
     * Holder idiom: the class loader creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static final class InstanceHolder {
        
        static final BleBluetoothManager
                INSTANCE = new BleBluetoothManager();
    }
    
    private BleBluetoothManager() {}
    
    static BleBluetoothManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * Connection results, including failures, arrive asynchronously on gattCallback; the returned
     * handle is kept so cancelConnection can later disconnect and close it.
     */
    @Override
    public void connect(BluetoothDevice device) {
        // Connect to GATT server.
        // connection attempt will restart automatically
        // if the device go in range or disconnected.
        gatt = device.connectGatt(null, true, gattCallback);
    }
    
    @Override
    public void attach(final Context context) {
        if (!receiverRegistered) {
            // Registering for adapter state events
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Register the receiver to the given context
            context.registerReceiver(stateReceiver, intentFilter);
            // set to true to prevent multiple receivers to be registered
            receiverRegistered = true;
            Logger2.log(Log.DEBUG, TAG, "==> BLE : State broadcast receiver registered");
        } else {
            Logger2.log(Log.WARN, TAG, "==> BLE : State broadcast receiver already registered");
        }
        // Enable bluetooth if necessary
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, in which case no enable
        // request is made.
        if (null != adapter && !adapter.isEnabled()) {
            BluetoothManager.enableBluetooth();
        }
    }
    
    @Override
    public void startDiscovery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger2.log(Log.ERROR, BleScanner.TAG, "==> BLE : BLE not available on this device");
            return;
        }
        scanner.devices.clear();
        // API 21 and later scan through BluetoothLeScanner; API 18 to 20 fall back to the
        // adapter's startLeScan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == scanner.scanCallback) {
                scanner.scanCallback = scanner.new LollipopScanCallback();
            }
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanner.scanCallback);
        } else {
            // Legacy BT LE scanning
            if (null == scanner.legacyCallback) {
                scanner.legacyCallback = scanner.new LegacyScanCallback();
            }
            BluetoothAdapter.getDefaultAdapter().startLeScan(scanner.legacyCallback);
        }
        scanner.scanning = false;
        // Removing pending messages cancels a stop scheduled by an earlier start, so only one
        // timeout is pending, measured from the latest start: with a 10 s timeout and a restart
        // after 4 s, the stop fires 10 s after the restart.
        scanner.handler.removeCallbacksAndMessages(null);
        // stop scanning after a certain delay if necessary (postponed actually)
        scanner.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothManager.getInstance().stopDiscovery();
            }
        }, BluetoothManager.getDiscoveryTimeout());
    }
    
    @Override
    public void detach(Context context) {
        // Any open GATT connection is disconnected and closed even when the receiver was never
        // registered.
        cancelConnection();
        if (receiverRegistered) {
            Logger2.log(Log.DEBUG, TAG, "==> BLE : State broadcast receiver unregistered");
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        } else {
            Logger2.log(Log.WARN, TAG, "==> BLE : State broadcast receiver already unregistered");
        }
    }
    
    @Override
    public void stopDiscovery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger2.log(Log.ERROR, BleScanner.TAG, "==> BLE : BLE not available on this device");
        }
        else {
            // On API 21+ with a modern callback the LE scanner is stopped; otherwise the legacy
            // callback is stopped if one was ever created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != scanner.scanCallback) {
                BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanner.scanCallback);
            } else if (null != scanner.legacyCallback) {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(scanner.legacyCallback);
            }
            Logger2.log(Log.DEBUG, BleScanner.TAG, "==> BLE : Discovery stopped");
            // Runs whether the scan timed out or was stopped early; an empty list is passed when
            // no supported device was seen, and getDevices returns a new list, so a later clear
            // does not alter what the manager received.
            BluetoothManager.getInstance().onDevicesFound(scanner.devices.getDevices());
        }
        scanner.scanning = true;
    }
    
    @Override
    public void cancelConnection() {
        // close releases the GATT client after disconnect; nulling the field makes repeated calls
        // do nothing.
        if (null != gatt) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
    
    @Override
    @Nullable
    public ByteWriter getDataReceiver() {
        // BLE data arrives through characteristic notifications rather than a ByteWriter, so
        // callers must handle a null result.
        return null;
    }
    
    /**
     * Enables the notifications on Android 4.3+ when the BLE GATT connection is established.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            // Only two labels are logged, so any state other than STATE_CONNECTED, such as
            // connecting, is shown as DISCONNECTED.
            Logger2.log(Log.DEBUG, TAG, String.format("==> BLE : connection change : %s", (BluetoothProfile.STATE_CONNECTED == newState) ? "CONNECTED" : "DISCONNECTED"));
            // On attempt failure
            if (status != BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A failed attempt also falls into the else branch below, so the manager receives
                // onConnectionFailed followed by onConnectionLost.
                BluetoothManager.getInstance().onConnectionFailed();
                Logger2.log(Log.ERROR, TAG, "==> BLE : Connection attempt failed");
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The device model is looked up by the remote device's name, and the manager is
                // told before discoverServices is called, so it learns of the device before any
                // service callback can arrive.
                BluetoothManager.getInstance().onDeviceConnected(DeviceRegistry.findDevice(gatt.getDevice().getName()));
                // start services discovery of the connected devices
                if (!gatt.discoverServices()) {
                    Logger2.log(Log.ERROR, TAG, "==> BLE : Failed to start services discovery");
                }
            } else {
                BluetoothManager.getInstance().onConnectionLost();
            }
        }
        
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // pass received data to the device decoder
            Device2 iDevice = BluetoothManager.getInstance().connectedDevice;
            // Notifications arriving while the manager has no connected device are dropped after
            // an error log.
            if (null != iDevice) {
                Logger2.log(Log.DEBUG, TAG, String.format("==> BLE : receive data: 0x%s", HexUtils.toHexString(characteristic.getValue(), true)));
                iDevice.onDataReceived(characteristic.getValue());
            } else {
                Logger2.log(Log.ERROR, TAG, "==> BLE : Can't send read data, IDevice not available");
            }
        }
        
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // with connected device, find the matching service and characteristic to connect
                Logger2.log(Log.DEBUG, TAG, "==> BLE : services discovered");
                // The UUID array is read by position: index 0 is the service, 1 the characteristic
                // and 2 the descriptor that switches notifications on.
                if (BluetoothManager.getInstance().connectedDevice instanceof UuidDevice) {
                    UUID[] ids = ((UuidDevice) BluetoothManager.getInstance().connectedDevice).getUuids();
                    // A missing service, characteristic or descriptor makes its lookup return null
                    // and the next dereference throw; the catch turns that into an error log and
                    // no notifications are enabled.
                    try{
                        BluetoothGattCharacteristic characteristic =
                                gatt.getService(ids[0]).getCharacteristic(ids[1]);
                        // Enabled receiving notification from the service
                        gatt.setCharacteristicNotification(characteristic, true);
                        // Enabled the descriptor to receive notification data
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(ids[2]);
                        // Enabling notification locally is not enough; the remote device sends
                        // values only after this descriptor is written with
                        // ENABLE_NOTIFICATION_VALUE.
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                        Logger2.log(Log.DEBUG, TAG, "==> BLE : Service notification enabled");
                    } catch(NullPointerException ex){
                        Logger2.log(Log.ERROR, TAG, "==> BLE : Service, characteristic or descriptor not found");
                    }
                } else {
                    Logger2.log(Log.ERROR, TAG, "==> BLE : Connected IDevice isn't a BLE device");
                }
            }
            else {
                Logger2.log(Log.DEBUG, TAG, "==> BLE : Fail to discover services");
            }
        }
    };
}
