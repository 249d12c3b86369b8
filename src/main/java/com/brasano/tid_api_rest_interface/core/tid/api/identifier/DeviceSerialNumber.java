package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.LabelValue;

/**
 * <p>
 * The serial number of a device.
 * </p>
 */
@SuppressWarnings("rawtypes")
public final class DeviceSerialNumber
              extends AbstractIdentifier
              implements DeviceIdentifier
{

    // ---------- Attributes ----------

    private LabelValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public DeviceSerialNumber()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // DeviceSerialNumber.
        super(LabelValue.class);
    }

    /**
     * Stores the LabelValue built by the String constructor.
     */
    private DeviceSerialNumber(final LabelValue value)
    {
        super(LabelValue.class);
        this.value = value;
    }

    public DeviceSerialNumber(final String identifier)
    {
        this(new LabelValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a LabelValue fails the cast with ClassCastException. Null empties
        // the identifier.
        this.value = (LabelValue) value;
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
