/*
 * Reacts to adapter power changes: turning off and off both stop the manager, fully off also asks
 * for Bluetooth to be enabled again, and on runs a discovery that was left pending, clearing the
 * flag first so it runs once.
 */
package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brasano.tid_bluetooth.util.Logger2;

/**
 * Receives the Bluetooth adapter state changes.
 */
public final class BluetoothStateBroadcastReceiver extends BroadcastReceiver {
    
    private final static String TAG = BluetoothStateBroadcastReceiver.class.getName();
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // ERROR is used when the extra is missing; it matches no case, so such broadcasts,
            // like STATE_TURNING_ON, do nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Logger2.log(Log.DEBUG, TAG, "Bluetooth OFF");
                    // A normal power-down delivers TURNING_OFF and then OFF, so stop() runs twice.
                    BluetoothManager.getInstance().stop();
                    BluetoothManager.enableBluetooth();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Logger2.log(Log.DEBUG, TAG, "Bluetooth Turning OFF ");
                    BluetoothManager.getInstance().stop();
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger2.log(Log.DEBUG, TAG, "Bluetooth ON ");
                    if (BluetoothManager.getInstance().startPending) {
                        // Cleared before starting, so a later ON broadcast does not start
                        // discovery again.
                        BluetoothManager.getInstance().startPending = false;
                        BluetoothManager.getInstance().startDiscovery();
                    }
                    break;
            }
        }
    }
}
