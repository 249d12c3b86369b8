package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.StringValue;

/**
 * <p>
 * The name of a location.
 * </p>
 */
public final class LocationName
              extends AbstractIdentifier
              implements LocationIdentifier
{

    // ---------- Attributes ----------

    private StringValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public LocationName()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // LocationName.
        super(StringValue.class);
    }

    /**
     * Stores the StringValue built by the String constructor.
     */
    private LocationName(final StringValue value)
    {
        super(StringValue.class);
        this.value = value;
    }

    public LocationName(final String identifier)
    {
        this(new StringValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a StringValue fails the cast with ClassCastException. Null empties
        // the identifier.
        this.value = (StringValue) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * Class-exact equality: a CompanyCode holding an equal StringValue never equals this.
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
