/*
 * Defines an alert's scope as optional lists of vehicle groups and axle types, with value equality
 * in which a null list is its own value, unequal to an empty list.
 */
package com.brasano.tid_alerts.definitions;

import android.support.annotation.Nullable;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.VehicleGroup;

import java.util.List;

public abstract class Perimeter {

    @Nullable
    public abstract List<? extends VehicleGroup> getVehicleGroups();

    @Nullable
    public abstract List<AxleFunction> getAxleTypes();

    @Override
    public int hashCode() {
        // A null list contributes 0, matching equals, where two null lists count as equal.
        int result = (getAxleTypes() != null ? getAxleTypes().hashCode() : 0);
        result = 31 * result + (getVehicleGroups() != null ? getVehicleGroups().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Perimeter)) return false;

        Perimeter that = (Perimeter) o;

        // Passes when both are null; otherwise fails when this side is null or List.equals rejects
        // the other side, including a null one.
        if (!((getVehicleGroups() == null && that.getVehicleGroups() == null)))
            if (getVehicleGroups() == null || !getVehicleGroups().equals(that.getVehicleGroups()))
                return false;

        if (!((getAxleTypes() == null && that.getAxleTypes() == null)))
            if (getAxleTypes() == null || !getAxleTypes().equals(that.getAxleTypes()))
                return false;

        return true;
    }
}
