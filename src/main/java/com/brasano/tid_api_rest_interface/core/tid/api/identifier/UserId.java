package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.StringHolder;

/**
 * <p>
 * The identifier of a user.
 * </p>
 */
public final class UserId
              extends AbstractIdentifier
              implements UserIdentifier
{

    // ---------- Attributes ----------

    public StringHolder value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public UserId()
    {
        // There is no String constructor. The value starts null and is filled through setValue or
        // the public field.
        super(StringHolder.class);
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything but a StringHolder fails the cast with ClassCastException.
        this.value = (StringHolder) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * Delegates to the parent, so equality requires the exact same class and equal holders.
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
