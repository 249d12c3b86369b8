/*
 * Couples a VehicleIdentifier with an AxleTyreRank and exposes the pair itself as its value
 * through ValueAccessor. getValue returns the instance, and setValue copies both fields from
 * another pair. Equality and hash cover both fields.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;

import java.util.Objects;

@SuppressWarnings("all")
/** Associates a {@link VehicleIdentifier} with an {@link AxleTyreRank}. */
public final class MeasurementPair implements ValueAccessor {

    public VehicleIdentifier measurement;

    public AxleTyreRank metadata;

    public MeasurementPair() {
    }

    public MeasurementPair(VehicleIdentifier measurement, AxleTyreRank metadata) {
        this.measurement = measurement;
        this.metadata = metadata;
    }

    @Override
    public final Class<MeasurementPair> getType() {
        // Returns a fixed class, whatever the fields hold.
        return MeasurementPair.class;
    }

    @Override
    public final void setValue(Object o) {
        // Any argument that is not a MeasurementPair throws ClassCastException, and null throws
        // NullPointerException on the next line.
        final MeasurementPair that = (MeasurementPair) o;
        this.measurement = that.measurement;
        this.metadata = that.metadata;
    }

    @Override
    public final Object getValue() {
        // Returns this rather than a copy, so changing the result's fields changes the pair.
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null) {
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final MeasurementPair that = (MeasurementPair) o;
                return Objects.equals(this.measurement, that.measurement)
                        && Objects.equals(this.metadata, that.metadata);
            }
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(measurement, metadata);
    }

}
