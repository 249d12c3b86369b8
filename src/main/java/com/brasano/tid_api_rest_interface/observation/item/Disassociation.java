/*
 * Type of the items listed under disassociates, joining status access with the typed value access
 * of ValueAccessor.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

public interface Disassociation<T> extends StatusAware, ValueAccessor<T> {
}
