package com.brasano.event.model;

/**
 * Damage type enum.
 */
public enum DamageType {
    /**
     * Tire has SIDEWALL_DAMAGE damage
     */
    SIDEWALL_DAMAGE,

    /**
     * Tire has CUT_TO_TREAD damage
     */
    CUT_TO_TREAD,

    /**
     * Tire has TREAD_TEARING damage
     */
    TREAD_TEARING,

    /**
     * Tire has PUNCTURE damage
     */
    PUNCTURE,

    /**
     * Tire has FLAT_TIRE damage
     */
    FLAT_TIRE,

    /**
     * Tire has VALVE_PROBLEM damage
     */
    VALVE_PROBLEM,

    /**
     * Tire has a missing valve cap
     */
    VALVE_CAP_MISSING
}
