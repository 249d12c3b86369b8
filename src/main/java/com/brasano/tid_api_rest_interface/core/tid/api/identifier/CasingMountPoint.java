package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.AxleTyreRank;
import com.brasano.tid_api_rest_interface.model.MeasurementPair;

/**
 * <p>
 * The pair vehicle identifier/rank of a casing in the vehicle.
 * </p>
 */
public final class CasingMountPoint
              extends AbstractIdentifier
              implements CasingIdentifier
{

    // ---------- Attributes ----------

    private MeasurementPair value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    @SuppressWarnings("RedundantTypeArguments")
    public CasingMountPoint()
    {
        // The default instance has a null pair. Its hashCode is 0, and two empty instances are
        // equal.
        super(MeasurementPair.class);
    }

    /**
     * Wraps the vehicle identifier and the rank in one MeasurementPair, so equality and hashing
     * follow MeasurementPair's own equals and hashCode.
     */
    public CasingMountPoint(final VehicleIdentifier device, final AxleTyreRank rank)
    {
        this(new MeasurementPair(device, rank));
    }

    private CasingMountPoint(final MeasurementPair value)
    {
        super(MeasurementPair.class);
        this.value = value;
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything but a MeasurementPair fails the cast with ClassCastException.
        this.value = (MeasurementPair) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    @Override
    @SuppressWarnings("EqualsDoesntCheckParameterClass") // Already checked into super class
    public final boolean equals(final Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public final int hashCode()
    {
        return super.hashCode();
    }

}
