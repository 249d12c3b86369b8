package com.brasano.tid_bluetooth.management;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.listener.ByteWriter;
import com.brasano.tid_bluetooth.util.Logger2;

import java.io.IOException;

/**
 * Manages the classic Bluetooth discovery and the socket connection to the devices.
 */
@SuppressWarnings("deprecation")
class ClassicBluetoothManager implements BluetoothInteractor {
    
    private        ConnectThread     connectThread;
    private        ConnectedThread   connectedThread;
    private final  BluetoothStateBroadcastReceiver stateReceiver   = new BluetoothStateBroadcastReceiver();
    private final  BluetoothDevicesBroadcastReceiver
                     devicesReceiver = new BluetoothDevicesBroadcastReceiver();
    private        boolean           receiversRegistered = false;
    
    /**
     * Holder idiom: the instance, with its receivers and their Handler, is created by class
     * initialization on the first getInstance() call. That thread needs a Looper.
     */
    private static final class InstanceHolder {
        
        static final ClassicBluetoothManager
                INSTANCE = new ClassicBluetoothManager();
    }
    
    private ClassicBluetoothManager() {}
    
    static ClassicBluetoothManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    @Override
    public synchronized void connect(BluetoothDevice device) {
        // A previous attempt is cancelled first, since only the latest ConnectThread is tracked
        // and cancelConnection() reaches only this attempt's socket.
        if (null != connectThread) {
            closeConnectThreadSocket();
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
    }
    
    private static final String TAG = "a";
    
    /**
     * Sets up the bluetooth connection with the connected {@link BluetoothSocket}.
     *
     * @param socket      the socket to use
     * @param iDevice      the device to use
     */
    final void onSocketConnected(@NonNull BluetoothSocket socket,
                                 @NonNull Device2 iDevice) {
        synchronized (this) {
            // A socket from an attempt that is no longer the tracked one is not kept.
            if (Thread.currentThread() != connectThread) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    Logger2.log(Log.ERROR, ConnectThread.logTag, "==> CLASSIC : Connect thread failed to close socket");
                }
                return;
            }
            // forget the connect thread
            connectThread = null;
            // delegate to the connected thread.
            closeConnectedSocket();
            // The previous connected socket is closed first, so one ConnectedThread at a time holds a
            // socket. The command delay is read now, and later changes affect only new connections.
            connectedThread = new ConnectedThread(socket, BluetoothManager.getCommandDelay());
            connectedThread.start();
        }
        // send to the event handler
        BluetoothManager.getInstance().onDeviceConnected(iDevice);
    }
    
    @Override
    public synchronized void attach(final @NonNull Context context) {
        // Guarded so that repeated attach calls do not register the receivers twice. detach needs
        // the same context, since unregisterReceiver throws for a receiver not registered there.
        if (!receiversRegistered) {
            // Registering for devices discovery and disconnection events
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            // Registering for adapter state events
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Register both receivers to the given context
            context.registerReceiver(devicesReceiver, intentFilter);
            context.registerReceiver(stateReceiver, intentFilter2);
            receiversRegistered = true;
            Logger2.log(Log.DEBUG, TAG, "==> CLASSIC : Broadcast receivers registered");
        } else {
            Logger2.log(Log.WARN, TAG, "==> CLASSIC : Broadcast receivers already registered");
        }
        // Enable bluetooth if necessary
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This check runs on every attach, even when the receivers were already registered.
        if (null != adapter && !adapter.isEnabled()) {
            BluetoothManager.enableBluetooth();
        }
    }
    
    @Override
    public synchronized void startDiscovery() {
        // Get the local Bluetooth adapter
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter) {
            // Start discovering unless already discovering
            if (!adapter.isDiscovering()) {
                adapter.startDiscovery();
            }
        }
    }
    
    @Override
    public synchronized void detach(Context context) {
        // The connections are torn down whether or not the receivers are registered.
        cancelConnection();
        if (receiversRegistered) {
            Logger2.log(Log.DEBUG, TAG, "==> CLASSIC : Broadcast receivers unregistered");
            context.unregisterReceiver(stateReceiver);
            context.unregisterReceiver(devicesReceiver);
            receiversRegistered = false;
        } else {
            Logger2.log(Log.WARN, TAG, "==> CLASSIC : Broadcast receivers already unregistered");
        }
    }
    
    @Override
    public synchronized void stopDiscovery() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter) {
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        }
    }
    
    @Override
    public synchronized void cancelConnection() {
        // The live connection is closed first, then any connect attempt still in progress.
        closeConnectedSocket();
        if (null != connectThread) {
            Logger2.log(Log.DEBUG, ConnectThread.logTag, "=> CLASSIC : Cancel connect thread");
            // A close failure is only logged, and the attempt is forgotten anyway.
            closeConnectThreadSocket();
            connectThread = null;
        }
    }

    /** Closes the socket of the tracked ConnectThread, if it has one yet. */
    private void closeConnectThreadSocket() {
        try {
            // Closing happens under the connect thread's socketLock, so it does not interleave
            // with that thread's own use of the lock. Closing the socket makes a blocking
            // connect() fail.
            synchronized (connectThread.lock) {
                if (null != connectThread.socket) {
                    connectThread.socket.close();
                }
            }
        } catch (IOException ex) {
            Logger2.log(Log.ERROR, ConnectThread.logTag, "==> CLASSIC : Connect thread failed to close socket");
        }
    }
    
    @Override
    @Nullable
    public ByteWriter getDataReceiver() {
        // Null before a socket connects and after the connection is cancelled, so callers must
        // check.
        return connectedThread;
    }
    
    /** Closes the socket of the ConnectedThread if already started. */
    private void closeConnectedSocket() {
        // Close previous connected socket if necessary
        if (null != connectedThread) {
            try {
                // Only the socket is closed. The thread is neither interrupted nor joined, and the
                // reference is dropped even if close fails.
                connectedThread.socket.close();
            } catch (IOException ex) {
                Logger2.log(Log.ERROR, ConnectedThread.logTag, "==> CLASSIC : ConnectedThread fail to close socket", ex);
            }
            connectedThread = null;
        }
    }
}
