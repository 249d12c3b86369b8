package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * <p>
 * Represent the identifier of a device. Concerns all devices except vehicle.
 * </p>
 */
public interface DeviceIdentifier<V extends ValueAccessor>
                     extends DeviceIdentifierBase<V>
{
}
