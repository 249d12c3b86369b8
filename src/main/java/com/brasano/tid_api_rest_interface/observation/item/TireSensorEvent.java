package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.model.AxleTyreRank;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;

/**
 * This class represents a sensor capture.
 */
public final class TireSensorEvent extends MountPointItem<VehicleIdentifier> implements StatusAware {

    /**
     * This constructor creates an empty tire sensor event.
     */
    @SuppressWarnings("unused")
    public TireSensorEvent() {
    }

    /**
     * This constructor creates a tire sensor event with the SEEN status.
     */
    public TireSensorEvent(final VehicleIdentifier vehicleIdentifier, final AxleTyreRank mountPoint) {
        // Events built through this public constructor always start in the SEEN status; other
        // statuses are reachable only through the private constructor.
        this(vehicleIdentifier, mountPoint, ItemStatus.SEEN);
    }

    /**
     * This private constructor encapsulates the creation of a new tire sensor event.
     */
    private TireSensorEvent(final VehicleIdentifier vehicleIdentifier, final AxleTyreRank mountPoint, final ItemStatus status) {
        // The vehicle, mount point and status are all kept by the base class; this class adds no
        // state of its own.
        super(vehicleIdentifier, mountPoint, status);
    }
}
