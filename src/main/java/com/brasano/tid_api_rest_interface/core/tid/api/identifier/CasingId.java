/*
 * Casing identifier backed by a StringHolder: constructors wrap a String, setValue replaces the
 * holder, getIdentifier reads the holder's string, and equality comes from the base class
 * comparing getValue results.
 */
package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.StringHolder;

/**
 * <p>
 * The identifier of a casing.
 * </p>
 */
public final class CasingId
              extends AbstractIdentifier
              implements CasingIdentifier
{

    // ---------- Attributes ----------

    private StringHolder value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance holding a null identifier.
     */
    public CasingId()
    {
        // Goes through the String constructor, so the field holds a StringHolder wrapping null
        // rather than being null itself.
        this((String)null);
    }

    private CasingId(final StringHolder value)
    {
        super(StringHolder.class);
        this.value = value;
    }

    public CasingId(final String identifier)
    {
        this(new StringHolder(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // A non-StringHolder argument fails the cast with ClassCastException; null is accepted.
        this.value = (StringHolder) value;
    }

    public final String getIdentifier()
    {
        // Throws NullPointerException if setValue(null) cleared the holder.
        return value.value;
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
