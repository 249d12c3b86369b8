package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.CommentValue;

/**
 * <p>
 * The RFID code of a casing.
 * </p>
 */
@SuppressWarnings("rawtypes")
public final class CasingRfid
              extends AbstractIdentifier
              implements CasingIdentifier
{

    // ---------- Attributes ----------

    private CommentValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public CasingRfid()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // CasingRfid.
        super(CommentValue.class);
    }

    /**
     * Stores the CommentValue built by the String constructor.
     */
    private CasingRfid(final CommentValue value)
    {
        super(CommentValue.class);
        this.value = value;
    }

    public CasingRfid(final String identifier)
    {
        this(new CommentValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a CommentValue fails the cast with ClassCastException. Null empties
        // the identifier.
        this.value = (CommentValue) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * Class-exact equality: a VehicleRfid with an equal value never equals this.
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
