package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * <p>
 * Base interface for every device identifiers.
 * </p>
 */
public interface DeviceIdentifierBase<V extends ValueAccessor>
                     extends Identifier<V>
{
}
