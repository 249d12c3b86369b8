package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * <p>
 * Represent the identifier of a vehicle.
 * </p>
 */
public interface VehicleIdentifier<V extends ValueAccessor>
                     extends Identifier<V>
{
}
