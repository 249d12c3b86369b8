package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.StringValue;

/**
 * <p>
 * The code of a company.
 * </p>
 */
public final class CompanyCode
              extends AbstractIdentifier
              implements CompanyIdentifier
{

    // ---------- Attributes ----------

    private StringValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public CompanyCode()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // CompanyCode.
        super(StringValue.class);
    }

    /**
     * Stores the StringValue built by the String constructor.
     */
    private CompanyCode(final StringValue value)
    {
        super(StringValue.class);
        this.value = value;
    }

    public CompanyCode(final String identifier)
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
     * Class-exact equality: a LocationName holding an equal StringValue never equals this.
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
