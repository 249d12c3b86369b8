/*
 * Adds to BaseDevice a set of UUIDs that each concrete subclass must supply. getUuids may return
 * null, so callers must handle that case.
 */
package com.brasano.tid_bluetooth.device2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.tid_bluetooth.reader.result.MeasurementType;

import java.util.UUID;

public abstract class UuidDevice extends BaseDevice {
    public UuidDevice(String name, String model, @Nullable Integer type, @NonNull MeasurementType[] capabilities) {
        super(name, model, type, capabilities);
    }

    /**
     * Get device uuids
     * @return the uuids of this device
     */
    @Nullable
    public abstract UUID[] getUuids();
}
