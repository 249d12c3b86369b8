package com.brasano.tid_bluetooth.model;

import java.io.Serializable;

/**
 * A Bluetooth device seen during discovery or kept as a favorite.<br/>
 * Two devices are equal when their addresses are equal, ignoring case.
 */
public class BtDevice implements Serializable {

    /** Hardware address of the device. */
    public String address;

    /** Advertised name of the device. */
    public String name;

    /** Signal strength when found, -1 when unknown. */
    public int rssi;

    /** True when the device is a favorite. */
    public boolean favorite;

    /** True while the device is connected. */
    public boolean connected;

    /** True when the device was detected during the last discovery. */
    public boolean detected;

    /** True when the device filter targets this device. */
    public boolean target;

    public BtDevice(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BtDevice))
            return false;
        BtDevice that = (BtDevice) o;
        return address != null ? address.equalsIgnoreCase(that.address) : that.address == null;
    }

    @Override
    public int hashCode() {
        return address != null ? address.toUpperCase().hashCode() : 0;
    }
}
