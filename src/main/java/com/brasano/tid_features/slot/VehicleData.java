/*
 * Holds a vehicle's registration, custom code, type, axles, location and groups in fields that are
 * never reassigned after construction, and returns them through the Vehicle2 getters; id, tyres
 * and devices are not held.
 */
package com.brasano.tid_features.slot;

import com.brasano.model.codes.VehicleType;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Device2;
import com.brasano.model.entities.Location2;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.entities.VehicleGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classe d'implémentaion de {@link com.brasano.model.entities.Vehicle2}
 */
public final class VehicleData extends Vehicle2{

    private String immat;
    private String customCode;
    private VehicleType type;
    private List<TirePosition> axles;
    private Location2 locations;
    private Set<VehicleGroup> groups;

    public VehicleData(String immat, String customCode, VehicleType type, List<TirePosition> axles, Location2 locations, List<VehicleGroup> groups){
        this.immat = immat;
        this.customCode = customCode;
        this.type = type;
        // The axle list is stored as given, not copied, so getAxles returns the caller's own list.
        this.axles = axles;
        this.locations = locations;
        // The groups list is copied into a set, which drops duplicates; null stays null rather
        // than becoming an empty set.
        this.groups = groups != null ? new HashSet<>(groups) : null;
    }

    @Override
    public final List<TirePosition> getAxles() {
        return axles;
    }

    @Override
    public final String getCustomCode() {
        return customCode;
    }

    @Override
    public final Set<Device2> getDevices(AxlePosition position) {
        // Returns a new empty set on each call, whatever the position.
        return new HashSet<Device2>();
    }

    @Override
    public final Set<VehicleGroup> getGroups() {
        return groups;
    }

    @Override
    public final String getId() {
        // No id is held, so this returns null.
        return null;
    }

    @Override
    public final String getImmat() {
        return immat;
    }

    @Override
    public final Location2 getLocations() {
        return locations;
    }

    @Override
    public final VehicleType getType() {
        return type;
    }

    @Override
    public final Map<AxlePosition, Tyre2> getTyres() {
        // No tyre map is held; callers get null rather than an empty map.
        return null;
    }
}
