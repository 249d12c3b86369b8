/*
 * Holds the groups and locations a user may pick from, plus an optional vehicle being edited, for
 * CreateVehicleFragment, which reads these package-private fields directly.
 */
package com.brasano.tid_features.slot;

import com.brasano.model.entities.Location2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.entities.VehicleGroup;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VehicleSelection implements Serializable {

    Set<? extends Location2> locations;
    Set<? extends VehicleGroup> groups;
    Vehicle2 vehicle;

    public VehicleSelection() {
        this.locations = new HashSet<>();
        this.groups = new HashSet<>();
    }

    /**
     * Copying into HashSets drops duplicate entries by equals and hashCode; with vehicle null the
     * fragment opens in create mode.
     */
    public VehicleSelection(List<? extends VehicleGroup> availableGroups, List<? extends Location2> availableLocations) {
        this.groups = new HashSet<>(availableGroups);
        this.locations = new HashSet<>(availableLocations);
        this.vehicle = null;
    }

    public VehicleSelection(List<? extends VehicleGroup> availableGroups, List<? extends Location2> availableLocations, Vehicle2 editedVehicle) {
        this.groups = new HashSet<>(availableGroups);
        this.locations = new HashSet<>(availableLocations);
        this.vehicle = editedVehicle;
    }
}
