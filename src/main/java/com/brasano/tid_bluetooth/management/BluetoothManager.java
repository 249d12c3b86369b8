package com.brasano.tid_bluetooth.management;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.brasano.tid_bluetooth.listener.BluetoothCallback;
import com.brasano.tid_bluetooth.exception.BluetoothException;
import com.brasano.tid_bluetooth.filter.DeviceFilter;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.connection.ConnectionMode;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulate all management of Bluetooth to ensure a stable connection with the one selected device.
 * <p></p>
 * Singleton instance accessible via {@link #getInstance()}.
 * <p></p>
 * It is necessary to setup or configure the instance before use it. see {@link #applyConfiguration(Context, BluetoothConfig, ConnectionMode)} and {@link #setMode(Context, ConnectionMode, boolean)}
 * <p></p>
 * To start a session with the current configuration used {@link #startDiscovery()} and stop it with {@link #stop()}
 * <p></p>
 * The session with a connected device is managed by a {@link Device2} instance which is built from the Bluetooth name of the device.
 */
public final class BluetoothManager {

    /**
     * CLASS SINGLETON
     * **/
    private static final class InstanceHolder {
        static BluetoothManager instance = new BluetoothManager();
    }

    /**
     * CLASS SINGLETON
     * **/
    public static BluetoothManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * TAG
     * **/
    private static final String logTag = "com.brasano.tid_bluetooth.management.e";

    // related to config //

    /**
     * CONFIG : Enable / disable the discovery
     * **/
    private static boolean discoveryEnabled;
    /**
     * CONFIG : The discovery timeout
     * **/
    private static int discoveryTimeout = 12000;
    /**
     * CONFIG : The delay time before commands be sent
     * **/
    private static int commandDelay = 400;
    /**
     * CONFIG : TRUE to automatically connect on single device found
     * **/
    private static boolean connectOnSingleDevice = true;

    // END config //

    // related to session //

    /**
     * Current mode used to manage the connection
     * **/
    BluetoothInteractor interactor;
    /**
     * The current bluetooth connection mode (used to set the BluetoothInteractor)
     * **/
    ConnectionMode mode;
    /**
     * TRUE when the session has been stopped (no automatic restart of the discovery)
     * **/
    private boolean stopped = false;
    /**
     * The state of the current BluetoothManager instance
     * **/
    private ConnectionState state = ConnectionState.STATE_NONE;
    /**
     * Flag the current session start is pending
     * **/
    boolean startPending = false;

    /**
     * The connected device
     * **/
    public Device2 connectedDevice;
    /**
     * The current device
     * **/
    public BtDevice device;
    /**
     * The current event handler
     * **/
    public DeviceFilter eventHandler;
    /**
     * The event listeners
     * **/
    private List<BluetoothCallback> listeners = new ArrayList<>();

    // END session //

    /**
     * Private constructor
     * **/
    private BluetoothManager() {
    }

    /**
     * Clear completely the bluetooth session<br/>
     * & detach the BluetoothInteractor from the given context
     * **/
    public static void clearSession(Context context) {
        BluetoothManager manager = getInstance();

        manager.stop();
        // The device object outlives the session (DeviceRegistry): its handlers go with it.
        if (manager.connectedDevice != null && manager.listeners != null) {
            for (BluetoothCallback listener : manager.listeners) {
                manager.connectedDevice.removeEventHandler(listener);
            }
        }
        if (manager.interactor != null) {
            manager.interactor.detach(context);
            manager.interactor = null;
            manager.mode = null;

            Logger2.log(Log.DEBUG, logTag, "==> Bluetooth session cleared");
        }

        // disable bluetooth feature
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger2.log(Log.ERROR, logTag, "==> Bluetooth not available");
        } else {
            if (adapter.isEnabled()) {
                final boolean success = adapter.disable();
                Logger2.log(success ? Log.DEBUG : Log.ERROR, logTag, success ? "==> Bluetooth disabled" : "==> Fail to disable the bluetooth feature");
            }
        }
    }

    /**
     * Apply the given configuration <br/>
     * Initialize new BluetoothInteractor depend to the given mode
     *
     * @param context       The application context
     * @param configuration The bluetooth configuration
     * @param mode          The bluetooth interactor mode
     */
    public static void applyConfiguration(@NonNull final Context context, @NonNull final BluetoothConfig configuration, @NonNull final ConnectionMode mode) {
        discoveryEnabled = configuration.discoveryEnabled;
        discoveryTimeout = configuration.discoveryTimeout;
        commandDelay = configuration.commandDelay;
        connectOnSingleDevice = configuration.connectOnSingleDevice;

        enableBluetooth();

        final BluetoothManager manager = getInstance();

        manager.listeners = configuration.listeners;
        manager.eventHandler = configuration.eventHandler;
        manager.setMode(context, mode, false);

        Logger2.log(Log.DEBUG, logTag, String.format("==> New configuration applied :\n-Discovery %s ms\n-Command delay %sms\n-ConnectOnSingleDevice %s\n-EventHandler %s\n-FavoriteProvider %s\n-Mode %s", String.valueOf(discoveryTimeout), String.valueOf(commandDelay), String.valueOf(connectOnSingleDevice), String.valueOf(manager.listeners != null && !manager.listeners.isEmpty()), String.valueOf(manager.eventHandler != null), mode.name()));
    }

    /**
     * Set the bluetooth state
     *
     * @param state The new state to be set
     */
    private synchronized void setState(ConnectionState state) {
        Logger2.log(Log.DEBUG, logTag, String.format("==> State : %s", state.name()));

        this.state = state;
        if (listeners != null) {
            for (BluetoothCallback listener : listeners) {
                listener.onConfigured(this.state);
            }
        }
    }

    /**
     * Get the current bluetooth state
     *
     * @return The current bluetooth state
     */
    public synchronized ConnectionState getState() {
        return state;
    }

    /**
     * Check discovery feature status
     *
     * @return {@link Boolean#valueOf(boolean)} true ON / false OFF
     */
    public static boolean isDiscoveryEnabled() {
        return discoveryEnabled;
    }

    /**
     * Check if a given context supports Bluetooth Low Energy.
     * <p></p>
     * Need API18 (JELLY_BEAN_MR2)
     *
     * @param context The Context to check.
     * @return true if. Otherwise false (not available...)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBleSupported(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } else {
            //Need API 18
            return false;
        }
    }

    /**
     * Get the number of ms which triggers the next process during the bluetooth discovery feature
     *
     * @return {@link Integer}
     */
    public static int getDiscoveryTimeout() {
        return discoveryTimeout;
    }

    /**
     * Get the number of ms which must expires before the next command be sent
     *
     * @return {@link Integer}
     */
    public static int getCommandDelay() {
        return commandDelay;
    }

    /**
     * Check bluetooth connection status
     * <p></p>
     * If the device haven't handle Bluetooth or the feature is disabled, it tries to activate it.
     *
     * @return {@link Boolean#valueOf(boolean)} true ON / false OFF
     */
    public static boolean enableBluetooth() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Logger2.log(Log.ERROR, logTag, "==> Bluetooth not available");
            return false;
        } else {
            if (!adapter.isEnabled()) {
                Logger2.log(Log.DEBUG, logTag, "==> Bluetooth not currently activated");

                final boolean success = adapter.enable();
                Logger2.log(success ? Log.DEBUG : Log.ERROR, logTag, success ? "==> Bluetooth activated" : "==> Fail to activate the bluetooth feature");

                return success;
            }
        }

        return true;
    }

    /**
     * Cancel a pending connection
     * <p></p>
     * Notify the BluetoothInteractor
     */
    private void cancelPendingConnection() {
        if (interactor != null) {
            interactor.cancelConnection();
        }
    }

    /**
     * Notify the bluetooth manager a device is connected
     * <p></p>
     * Register the listeners and the data writer on the connected device
     *
     * @param device The connected device
     */
    protected final synchronized void onDeviceConnected(@NonNull Device2 device) {
        stopped = false;
        this.connectedDevice = device;
        setState(ConnectionState.STATE_CONNECTED);

        if (this.connectedDevice != null) {
            Logger2.log(Log.DEBUG, logTag, String.format("==> Connected to %s", device.getName()));

            if (this.connectedDevice != null) {
                if (listeners != null) {
                    for (BluetoothCallback listener : listeners) {
                        this.connectedDevice.addEventHandler(listener);
                    }
                }
                if (interactor != null) {
                    this.connectedDevice.setWriter(interactor.getDataReceiver());
                }
                Logger2.log(Log.DEBUG, logTag, "==> Connected device setup");
            }

            this.connectedDevice.init();
        } else {
            Logger2.log(Log.WARN, logTag, "==> Connected device notification with a null device instance");
        }
    }

    /**
     * Request a connection to the given device
     *
     * @param device The device which try to connect
     */
    public final synchronized void connect(BtDevice device) {
        if (device != null && !ConnectionState.STATE_CONNECTED.equals(this.state) && interactor != null) {
            Logger2.log(Log.DEBUG, logTag, String.format("==> Connect to %s - %s", device.name, device.address));

            this.device = device;
            stopped = false;
            cancelPendingConnection();

            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.device.address);

            setState(ConnectionState.STATE_CONNECTING);
            interactor.connect(bluetoothDevice);

            if (listeners != null) {
                for (BluetoothCallback listener : listeners) {
                    listener.onDeviceFound(device);
                }
            }
        }
    }

    /**
     * Send a command to the connected device and catch the exception when the device don't support it
     *
     * @param id        The command id of an action or parameter
     * @param arguments The extra arguments to send with
     */
    public final void sendCommand(String id, String... arguments) {
        if (connectedDevice != null) {
            try {
                connectedDevice.sendCommand(id, arguments);
            } catch (BluetoothException ex) {
                Logger2.log(Log.ERROR, logTag, String.format("==> The %s device no support the %s command", this.connectedDevice.getName(), id), ex);
            }
        }
    }

    /**
     * Notify at least one bluetooth device has been found
     * <p></p>
     * If the device is unique and {@link #connectOnSingleDevice} is true
     * then run auto-connect
     *
     * @param devices LIST[{@link BtDevice}]
     */
    final synchronized void onDevicesFound(@NonNull List<BtDevice> devices) {
        if (!stopped) {
            if (devices.isEmpty()) {
                Logger2.log(Log.DEBUG, logTag, "==> No device found");

                startDiscovery();
            } else {
                if (devices.size() == 1 && connectOnSingleDevice) {
                    Logger2.log(Log.DEBUG, logTag, "==> AutoConnect on single device found run");

                    connect(devices.get(0));
                } else {
                    if (listeners != null) {
                        Logger2.log(Log.DEBUG, logTag, "==> Notify devices found");

                        for (BluetoothCallback listener : listeners) {
                            listener.onDevicesFound(devices);
                        }
                    }
                }
            }
        }
    }

    /**
     * Set the {@link ConnectionMode} desired to use<br/>
     * Depending on the given mode a specific {@link BluetoothInteractor} is initialized
     * to handle the device connection and communication.
     *
     * @return true if the mode is different from the current and the desired {@link BluetoothInteractor} is defined nor false
     * @param context The application context
     * @param mode    The desired connection mode
     * @param restart "TRUE" to start a discovery / "FALSE" to don't
     */
    public final boolean setMode(@NonNull final Context context, final ConnectionMode mode, boolean restart) {
        if (mode != null && !mode.equals(this.mode)) {
            if (!ConnectionMode.BLE.equals(mode) || isBleSupported(context)) {
                if (this.mode != null) {
                    stop();
                    if (this.interactor != null) {
                        this.interactor.detach(context);
                        this.interactor = null;
                    }
                }

                switch (mode) {
                    case CLASSIC:
                        this.interactor = ClassicBluetoothManager.getInstance();
                        break;
                    case BLE:
                        this.interactor = BleBluetoothManager.getInstance();
                        break;
                    default:
                        Logger2.log(Log.ERROR, logTag, String.format("==> Bluetooth mode not supported : %s", this.mode.name()));
                        break;
                }

                if (this.interactor != null) {
                    this.mode = mode;

                    Logger2.log(Log.DEBUG, logTag, String.format("==> Bluetooth mode changed : %s", this.mode.name()));

                    this.interactor.attach(context);

                    if (restart) {
                        startDiscovery();
                    }

                    return true;
                }
            } else {
                Logger2.log(Log.ERROR, logTag, "==> BLE mode not supported");
            }
        }

        return false;
    }

    /**
     * Stop the discovery by sending the notification to BluetoothInteractor
     */
    final void stopDiscovery() {
        if (interactor != null) {
            this.interactor.stopDiscovery();
        } else {
            Logger2.log(Log.ERROR, logTag, "==> Can't stop bluetooth discovery, no bluetooth interactor available (missing setup mode ?)");
        }
    }

    /**
     * Start the discovery by sending the notification to the BluetoothInteractor
     * <p></p>
     * Cancel any pending operation & notify all {@link BluetoothCallback} listeners
     * <p></p>
     * Throw a {@link NullPointerException} when the {@link #interactor} is null
     */
    public final synchronized void startDiscovery() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            startPending = true;
            return;
        }
        Logger2.log(Log.DEBUG, logTag, "==> Bluetooth START");

        if (interactor == null) {
            throw new NullPointerException("Please setup the BluetoothManager with the static method setup(...) or set a mode via setMode(...) before start a bluetooth session.");
        }

        cancelPendingConnection();
        this.stopped = false;

        if (interactor != null) {
            interactor.startDiscovery();
            setState(ConnectionState.STATE_DISCOVERY);
        } else {
            Logger2.log(Log.ERROR, logTag, "==> Can't start bluetooth discovery, no bluetooth interactor available (missing setup mode ?)");
        }
    }

    /**
     * Stop any pending operation
     */
    public final synchronized void stop() {
        Logger2.log(Log.DEBUG, logTag, "==> Bluetooth STOP");
        this.stopped = true;
        stopDiscovery();
        cancelPendingConnection();
        setState(ConnectionState.STATE_NONE);
    }

    /**
     * Notify the bluetooth manager the connection start failed
     * <p></p>
     * Notify the device is no connected
     */
    final void onConnectionFailed() {
        Logger2.log(Log.ERROR, logTag, "==> Connection attempt failure");

        this.device = null;

        if (!this.stopped) {
            startDiscovery();
        }

        if (this.listeners != null) {
            for (BluetoothCallback listener : listeners) {
                listener.onConnectionFailed();
            }
        }
    }

    /**
     * Notify the bluetooth manager the connection was dropped
     * <p></p>
     * Notify the device is no connected
     */
    final void onConnectionLost() {
        Logger2.log(Log.ERROR, logTag, "==> Connection lost");

        final Device2 lostDevice = this.connectedDevice;
        this.connectedDevice = null;
        if (lostDevice != null && listeners != null) {
            for (BluetoothCallback listener : listeners) {
                lostDevice.removeEventHandler(listener);
            }
        }

        if (!this.stopped) {
            startDiscovery();
        }

        if (listeners != null) {
            for (BluetoothCallback listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * BLE or CLASSIC <b>new</b> Configuration of the {@link BluetoothInteractor}
     */
    public final static class BluetoothConfig {
        /**
         * CONFIG : Enable / disable the discovery
         * **/
        boolean discoveryEnabled = false;
        /**
         * CONFIG : The discovery timeout
         * **/
        public int discoveryTimeout = 12000;
        /**
         * CONFIG : The delay time before commands be sent
         * **/
        int commandDelay = 400;
        /**
         * CONFIG : TRUE to automatically connect on single device found
         * **/
        boolean connectOnSingleDevice = true;
        /**
         * The event listeners
         * **/
        public List<BluetoothCallback> listeners;
        /**
         * The current event handler
         * **/
        public DeviceFilter eventHandler;

        public BluetoothConfig() {
            this.listeners = new ArrayList<>();
        }
    }
}
