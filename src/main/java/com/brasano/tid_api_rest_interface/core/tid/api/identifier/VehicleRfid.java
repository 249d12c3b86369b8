package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.CommentValue;

/**
 * <p>
 * The RFID code of a vehicle.
 * </p>
 */
@SuppressWarnings("rawtypes")
public final class VehicleRfid
              extends AbstractIdentifier
              implements VehicleIdentifier
{

    // ---------- Attributes ----------

    private CommentValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public VehicleRfid()
    {
        // The default instance has a null value, so its hashCode is 0 and it equals any other
        // empty VehicleRfid.
        super(CommentValue.class);
    }

    /**
     * Stores the CommentValue built by the String constructor.
     */
    private VehicleRfid(final CommentValue value)
    {
        super(CommentValue.class);
        this.value = value;
    }

    public VehicleRfid(final String identifier)
    {
        this(new CommentValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a CommentValue fails the cast with ClassCastException. Null is
        // accepted and empties the identifier.
        this.value = (CommentValue) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * Equality stays class-exact: a CasingRfid with an equal value never equals this.
     */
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
