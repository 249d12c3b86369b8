/*
 * Contract for objects whose ItemStatus can be read and replaced.
 */
package com.brasano.tid_api_rest_interface.observation.item;

public interface StatusAware {
    void setStatus(ItemStatus seen);

    ItemStatus getStatus();
}
