/*
 * Contract for status-carrying objects that also expose a subject identifier of type T for reading
 * and replacing.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.Identifier;

public interface SubjectAware<T extends Identifier> extends StatusAware {
    T getSubject();

    void setSubject(T subject);
}
