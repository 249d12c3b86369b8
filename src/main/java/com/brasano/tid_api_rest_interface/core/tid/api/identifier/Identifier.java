package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * <p>
 * Represents an identifier. As for {@link ValueAccessor}, the implementations of this interface should
 * override {@link #getValue()} to return an object of the targeted type (the type defined in the parameterized type).
 * The subclasses are also responsible to use this targeted object.
 * </p>
 * 
 * @param <V>
 *            The type of the underlying value
 */
public interface Identifier<V extends ValueAccessor>
                   extends ValueAccessor<V>
{
}
