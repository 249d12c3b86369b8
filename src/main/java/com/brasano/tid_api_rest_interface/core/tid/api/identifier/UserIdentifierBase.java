package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * <p>
 * Base interface for every user identifiers.
 * </p>
 */
public interface UserIdentifierBase<V extends ValueAccessor>
                     extends Identifier<V>
{
}
