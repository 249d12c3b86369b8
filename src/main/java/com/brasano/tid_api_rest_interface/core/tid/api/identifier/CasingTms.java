package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.NameValue;

/**
 * <p>
 * The TMS identifier of a casing.
 * </p>
 */
@SuppressWarnings("rawtypes")
public final class CasingTms
              extends AbstractIdentifier
              implements CasingIdentifier
{

    // ---------- Attributes ----------

    private NameValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public CasingTms()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // CasingTms.
        super(NameValue.class);
    }

    /**
     * Stores the NameValue built by the String constructor.
     */
    private CasingTms(final NameValue value)
    {
        super(NameValue.class);
        this.value = value;
    }

    public CasingTms(final String identifier)
    {
        this(new NameValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a NameValue fails the cast with ClassCastException. Null empties the
        // identifier.
        this.value = (NameValue) value;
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
