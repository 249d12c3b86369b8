package com.brasano.tid_bluetooth.filter;

import android.support.annotation.NonNull;

import com.brasano.tid_bluetooth.model.BtDevice;

import java.util.List;

/**
 * The DeviceFilter is the interface to implement in order to manage what Bluetooth devices can be
 * discovered by the {@link com.brasano.tid_bluetooth.management.BluetoothManager}.
 */
@SuppressWarnings("unused")
public interface DeviceFilter {
    
    /**
     * Returns the list of target {@link BtDevice}.
     *
     * @return the target devices
     */
    @NonNull
    List<BtDevice> getTargets();
    
    /**
     * Evaluates if a {@link BtDevice} should be intercepted by the SdK, preventing other devices
     * from being discovered.
     * <p>
     * It should return {@code true} only if BtDevice equals one of the element in {@link #getTargets()} list.
     *
     * @param device the discovered device
     *
     * @return {@code true} if the given device is a target
     */
    boolean isTarget(BtDevice device);
    
    /**
     * Returns a list of {@link BtDevice} to never discover.
     *
     * @return the excluded devices
     */
    @NonNull
    List<BtDevice> getExcluded();
    
    /**
     * Evaluates if a {@link BtDevice} should be eliminated and not be discovered.
     *
     * @param device the discovered device
     *
     * @return {@code true} if the given device must be eliminated and never discovered.
     */
    boolean isExcluded(BtDevice device);
}
