/*
 * Location identifier backed by a StringHolder; it works like CasingId except that the default
 * constructor leaves the holder itself null.
 */
package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.StringHolder;

/**
 * <p>
 * The identifier of a location.
 * </p>
 */
public final class LocationId
              extends AbstractIdentifier
              implements LocationIdentifier
{

    // ---------- Attributes ----------

    private StringHolder value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public LocationId()
    {
        // Passes a null holder, so getValue returns null and getIdentifier throws
        // NullPointerException until setValue supplies a StringHolder.
        this((StringHolder)null);
    }

    private LocationId(final StringHolder value)
    {
        super(StringHolder.class);
        this.value = value;
    }

    public LocationId(final String identifier)
    {
        this(new StringHolder(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        this.value = (StringHolder) value;
    }

    public final String getIdentifier()
    {
        // Reads the holder's string field directly, so it needs a non-null holder.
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
        // Two default-constructed instances compare equal, since both values are null, and both
        // hash to 0.
        return super.equals(obj);
    }

    @Override
    public final int hashCode()
    {
        return super.hashCode();
    }

}
