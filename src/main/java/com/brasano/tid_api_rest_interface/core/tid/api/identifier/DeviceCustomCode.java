package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.IdentifierValue;

/**
 * <p>
 * The custom code of a device.
 * </p>
 */
public final class DeviceCustomCode
              extends AbstractIdentifier
              implements DeviceIdentifier
{

    // ---------- Attributes ----------

    private IdentifierValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public DeviceCustomCode()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // DeviceCustomCode.
        super(IdentifierValue.class);
    }

    /**
     * Stores the IdentifierValue built by the String constructor.
     */
    private DeviceCustomCode(final IdentifierValue value)
    {
        super(IdentifierValue.class);
        this.value = value;
    }

    public DeviceCustomCode(final String identifier)
    {
        this(new IdentifierValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than an IdentifierValue fails the cast with ClassCastException. Null
        // empties the identifier.
        this.value = (IdentifierValue) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * Delegates to the parent, so equality requires the exact same class and equal values.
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
