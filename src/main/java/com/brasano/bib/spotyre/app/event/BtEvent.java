/*
 * Groups Bluetooth event payloads as nested holders whose final fields are set once in the
 * constructor. Enabled, DevicesListed and StateChanged extend Event and so are Serializable.
 * DeviceFound, Stopped and Idle extend nothing, so they are not Event subtypes and code that takes
 * an Event will not accept them.
 */
package com.brasano.bib.spotyre.app.event;

import android.support.annotation.NonNull;

import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.model.BtDevice;

import java.util.List;

/**
 * Abstraction of Bluetooth events.
 */
public final class BtEvent
{
    // Events

    /**
     * Carries whether Bluetooth is enabled.
     */
    public static final class Enabled extends Event
    {
        public final boolean enabled;

        public Enabled( boolean enabled )
        {
            this.enabled = enabled;
        }
    }

    /**
     * Carries a list of devices.
     */
    public static final class DevicesListed extends Event
    {
        /**
         * The list reference is kept as passed.
         */
        public final List<BtDevice> devices;

        public DevicesListed( @NonNull List<BtDevice> devices )
        {
            this.devices = devices;
        }
    }

    /**
     * Carries a connection state.
     */
    public static final class StateChanged extends Event
    {
        public final ConnectionState state;

        public StateChanged( @NonNull ConnectionState state )
        {
            this.state = state;
        }
    }

    /**
     * Carries a single device.
     */
    public static final class DeviceFound
    {
        public final BtDevice device;

        public DeviceFound( @NonNull BtDevice device )
        {
            this.device = device;
        }
    }

    /**
     * Carries no data; receiving an instance is the whole signal.
     */
    public static final class Stopped
    {}

    public static final class Idle
    {}
}
