package com.brasano.tid_bluetooth.ui;

import android.support.annotation.NonNull;

import com.brasano.tid_bluetooth.model.BtDevice;

import java.util.List;

/**
 * Provides labels and deletes bluetooth devices.
 */
public interface DeviceCallback {

    /**
     * Delete the specified bluetooth devices.
     *
     * @param devices
     *            bluetooth devices to delete.
     */
    void deleteDevices(@NonNull List<BtDevice> devices);

    /**
     * Provide the label matching to the specified key.
     *
     * @param key
     *            identifier whose translation is wanted.
     * @param args
     *            arguments involved in this translation.
     * @return The translation, may not be <code>null</code>, could be empty.
     */
    @NonNull
    String translate(@NonNull final String key, final Integer... args);
}
