package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.CodeValue;

/**
 * <p>
 * The bar code of a casing.
 * </p>
 */
@SuppressWarnings("rawtypes")
public class CasingBarCode
                extends AbstractIdentifier
                implements CasingIdentifier
{

    // ---------- Attributes ----------

    private CodeValue value = null;

    // ---------- Constructors and initializers ----------

    /**
     * Create an instance with a null {@code value}.
     */
    public CasingBarCode()
    {
        // The default instance has a null value. Its hashCode is 0, and it equals any other empty
        // CasingBarCode.
        super(CodeValue.class);
    }

    /**
     * Stores the CodeValue built by the String constructor.
     */
    private CasingBarCode(final CodeValue value)
    {
        super(CodeValue.class);
        this.value = value;
    }

    public CasingBarCode(final String identifier)
    {
        this(new CodeValue(identifier));
    }

    // ---------- Public methods ----------

    @Override
    public final void setValue(final Object value)
    {
        // Anything other than a CodeValue fails the cast with ClassCastException. Null empties the
        // identifier.
        this.value = (CodeValue) value;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    /**
     * These overrides are not final. Since the parent compares getClass, a subclass instance never
     * equals a plain CasingBarCode.
     */
    @Override
    @SuppressWarnings("EqualsDoesntCheckParameterClass") // Already checked into super class
    public boolean equals(final Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

}
