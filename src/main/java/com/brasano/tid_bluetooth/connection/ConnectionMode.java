package com.brasano.tid_bluetooth.connection;

/**
 * Bluetooth connection mode. The application use one or another depending on the connected device.
 * <br>
 * <p>Classic mode for devices using {@link android.bluetooth.BluetoothSocket} to communicate.</p>
 * <p>BLE mode for devices using GATT profile to communicate.</p>
 */
public enum ConnectionMode {
    /**
     * In CLASSIC mode, classic discovery skips devices reporting an LE-only type.
     */
    CLASSIC, BLE;
}
