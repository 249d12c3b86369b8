/*
 * Answers DeviceFilter queries from two fixed lists. The getters return the lists as passed, and
 * the checks use List.contains, so a match follows BtDevice.equals and a device may be both a
 * target and excluded.
 */
package com.brasano.tid_bluetooth.filter;

import android.support.annotation.NonNull;

import com.brasano.tid_bluetooth.model.BtDevice;

import java.util.List;

/** Test filter over fixed lists of favorite (target) and blacklisted (excluded) devices. */
public final class ListFilter implements DeviceFilter {
    private final List<BtDevice> targets;
    private final List<BtDevice> excluded;

    public ListFilter(List<BtDevice> targets, List<BtDevice> excluded) {
        this.targets = targets;
        this.excluded = excluded;
    }

    @NonNull
    @Override
    public List<BtDevice> getTargets() {
        return targets;
    }

    @Override
    public boolean isTarget(BtDevice device) {
        return targets.contains(device);
    }

    @NonNull
    @Override
    public List<BtDevice> getExcluded() {
        return excluded;
    }

    @Override
    public boolean isExcluded(BtDevice device) {
        return excluded.contains(device);
    }
}
