/*
 * Answers the Bluetooth manager's target and exclusion queries from stored FavoriteBthDevice rows:
 * favorites not blacklisted are targets, and blacklisted ones are excluded. Each call queries
 * LocalRepository afresh, so edits take effect without reconfiguring.
 */
package com.brasano.bib.spotyre.app.bluetooth;

import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.app.model.FavoriteBthDevice;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.tid_bluetooth.filter.DeviceFilter;
import com.brasano.tid_bluetooth.model.BtDevice;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteDeviceSource implements DeviceFilter {

    /**
     * Keeps the repository order; an empty result gives an empty list.
     */
    private static List<BtDevice> toBtDevices(List<FavoriteBthDevice> fdevices) {
        List<BtDevice> devices = new ArrayList<>();
        for(FavoriteBthDevice fd : fdevices) {
            devices.add(fd.toBtDevice());
        }
        return devices;
    }

    @NonNull
    @Override
    public final List<BtDevice> getTargets() {
        return toBtDevices(LocalRepository.get(FavoriteBthDevice.class, "blacklisted", false));
    }

    @Override
    public final boolean isTarget(BtDevice device) {
        // Rows are matched by their host column against the device address; an unknown address is
        // neither a target nor excluded.
        FavoriteBthDevice fd = LocalRepository.getSingle(FavoriteBthDevice.class, "host", device.address);
        return fd != null && !fd.isBlacklisted();
    }

    @NonNull
    @Override
    public final List<BtDevice> getExcluded() {
        return toBtDevices(LocalRepository.get(FavoriteBthDevice.class, "blacklisted", true));
    }

    @Override
    public final boolean isExcluded(BtDevice device) {
        FavoriteBthDevice fd = LocalRepository.getSingle(FavoriteBthDevice.class, "host", device.address);
        return fd != null && fd.isBlacklisted();
    }
}
