package com.brasano.tid_api_rest_interface.observation.item;

/**
 * This enumeration represents the convoy status type.
 */
public enum ConvoyStatus {
    /**
     * This is the only constant, so any non-null convoy status holds this value.
     */
    CONVOY_SOLVED                     // Fin de convoyage.
}
