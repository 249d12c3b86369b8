/*
 * States an item can be in: SEEN, the starting value set by AbstractItem, plus MADE and PLANNED.
 */
package com.brasano.tid_api_rest_interface.observation.item;

public enum ItemStatus {
    SEEN,
    MADE,
    PLANNED;

    private ItemStatus() {
    }
}
