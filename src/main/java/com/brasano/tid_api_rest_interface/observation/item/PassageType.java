/*
 * Passage kinds a PassageItem can hold; PASSAGE is the only one.
 */
package com.brasano.tid_api_rest_interface.observation.item;

public enum PassageType {
    PASSAGE;

    private PassageType() {
    }
}
