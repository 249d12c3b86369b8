package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * This interface represents tire data, that encapsulate any tire information.
 */
public interface TireData<T> extends StatusAware, ValueAccessor<T> {
}
