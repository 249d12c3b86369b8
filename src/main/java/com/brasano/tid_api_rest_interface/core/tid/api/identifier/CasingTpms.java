package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.TagValue;

/**
 * <p>
 * The TPMS identifier of a casing.
 * </p>
 */
@SuppressWarnings("rawtypes")
public final class CasingTpms
              extends AbstractIdentifier
              implements CasingIdentifier
{

    // ---------- Attributes ----------

    private TagValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public CasingTpms()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // CasingTpms.
        super(TagValue.class);
    }

    /**
     * Stores the TagValue built by the String constructor.
     */
    private CasingTpms(final TagValue value)
    {
        super(TagValue.class);
        this.value = value;
    }

    public CasingTpms(final String identifier)
    {
        this(new TagValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a TagValue fails the cast with ClassCastException. Null empties the
        // identifier.
        this.value = (TagValue) value;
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
