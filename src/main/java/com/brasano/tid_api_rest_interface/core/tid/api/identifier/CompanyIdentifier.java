package com.brasano.tid_api_rest_interface.core.tid.api.identifier;

import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * <p>
 * Represent the identifier of a company.
 * </p>
 */
public interface CompanyIdentifier<V extends ValueAccessor>
                     extends Identifier<V>
{
}
