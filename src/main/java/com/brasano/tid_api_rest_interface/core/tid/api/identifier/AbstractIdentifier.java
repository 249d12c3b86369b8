/*
 * Base for identifier types: each subclass hands its value class to the constructor, which getType
 * returns, and supplies getValue, on which equality and hashing are built.
 */
package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

import java.util.Objects;

/**
 * <p>
 * Abstract class for identifiers.
 * </p>
 */
abstract class AbstractIdentifier<V extends ValueAccessor>
              implements Identifier<V>
{

    // ---------- Attributes ----------

    private final transient Class<V> valueClass;

    // ---------- Constructors and initializers ----------

    protected AbstractIdentifier(final Class<V> classOfV)
    {
        valueClass = classOfV;
    }

    // ---------- Public methods ----------
    // TODO: To make public or protected ?
    @Override
    public final Class<V> getType()
    {
        return valueClass;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // The exact runtime class must match, so a CasingId and a LocationId holding equal values
        // are never equal.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final AbstractIdentifier<?> that = (AbstractIdentifier<?>) obj;
        return Objects.equals(getValue(), that.getValue());
    }

    @Override
    public int hashCode()
    {
        // Hashes the same value that equals compares, so equal instances share a hash; a null
        // value hashes to 0.
        return Objects.hashCode(getValue());
    }

}
