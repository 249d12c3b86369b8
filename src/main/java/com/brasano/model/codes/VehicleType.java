package com.brasano.model.codes;

/**
 * Type of vehicle.
 */
public enum VehicleType {
    /** A Bus. */
    BUS("BUS"),
    /** a car. */
    CAR("CAR"),
    /** coach. */
    COACH("COACH"),
    /** rigid. */
    RIGID("RIGID"),
    /** tractor. */
    TRACTOR("TRACTOR"),
    /** trailer. */
    TRAILER("TRAILER"),
    /** crane. */
    CRANE("CRANE"),
    /** truck. */
    TRUCK("TRUCK"),
    /** van. */
    VAN("VAN"),
    /** earthmover. */
    EARTHMOVER("EARTHMOVER"),
    /** tramway. */
    TRAMWAY("TRAMWAY"),
    /** articulated trailer. */
    ARTICULATED_TRAILER("ARTICULATED TRAILER"),
    /** miscellaneous. */
    MISCELLANEOUS_TB("MISCELLANEOUS TB"),
    /** miscellaneous. */
    MISCELLANEOUS_PL("MISCELLANEOUS PL"),
    /** tractor unit. */
    TRACTOR_UNIT("TRACTOR UNIT"),
    /** tractor gc. */
    TRACTOR_GC("TRACTOR GC"),
    /** other manut. */
    OTHER_MANUT("OTHER MANUT"),
    /** articulated dump truck. */
    ARTICULATED_DUMP_TRUCK("ARTICULATED DUMP TRUCK"),
    /** other gc. */
    OTHER_GC("OTHER GC"),
    /** fork-lift. */
    FORKLIFT("FORKLIFT"),
    /** motor grader. */
    MOTOR_GRADER("MOTOR GRADER"),
    /** reach stacker cont handler. */
    REACH_STACKER_CONT_HANDLER("REACH STACKER - CONT HANDLER"),
    /** rigid dump truck. */
    RIGID_DUMP_TRUCK("RIGID DUMP TRUCK"),
    /** underground loader. */
    UNDERGROUND_LOADER("UNDERGROUND LOADER"),
    /** wheel loader. */
    WHEEL_LOADER("WHEEL LOADER"),
    /** straddle carrier. */
    STRADDLE_CARRIER("STRADDLE CARRIER"),
    /** Articulated Bus. */
    BUS_ARTICULATED("BUS - ARTICULATED"),
    /** Double Decker Bus. */
    BUS_DOUBLE_DECKER("BUS - DOUBLE DECKER"),
    /** Standard Bus. */
    BUS_STANDARD("BUS - STANDARD"),
    /** Bus/Coach. */
    BUS_COACH("BUS/COACH"),
    /** Semi-trailer. */
    SEMI_TRAILER("SEMI-TRAILER"),
    /** car. */
    PASSENGER_CAR("PASSENGER - CAR"),
    /** otr vehicle. */
    OTR_VEHICLE("OTR VEHICLE"),
    /**
     * Type unknown.
     */
    UNKNOWN("UNKNOWN");

    /**
     * code used on external component.
     */
    private String mExternalCode;

    /**
     * Constructor.
     *
     * @param code external code
     */
    VehicleType(final String code) {
        // Codes use spaces, dashes and slashes where the names use underscores, so name() and
        // valueOf() cannot replace code() and fromCode(). For example, BUS_ARTICULATED has the
        // code "BUS - ARTICULATED".
        mExternalCode = code;
    }

    /**
     * Get code.
     *
     * @return external code
     */
    public final String code() {
        return mExternalCode;
    }

    /**
     * Returns the {@code VehicleType} corresponding to the given external code
     * or {@code null}.
     *
     * @param externalCode the external code
     * @return the vehicle type or {@code null}
     */
    public static VehicleType fromCode(final String externalCode) {
        // Null or blank input gives null, never UNKNOWN, so callers who want a default must map
        // null themselves.
        if (externalCode != null) {
            if (externalCode.trim().isEmpty()) {
                return null;
            }

            for (final VehicleType vt : VehicleType.values()) {
                // Matches the whole untrimmed string ignoring case. "bus - standard" finds
                // BUS_STANDARD, but "BUS_STANDARD" finds nothing.
                if (externalCode.equalsIgnoreCase(vt.code())) {
                    return vt;
                }
            }
        }

        return null;
    }

    /**
     * Get all types used for Tirecare.
     *
     * @return Array of {@code VehicleType}.
     */
    public static VehicleType[] tirecareTypes() {
        // Returns a fresh array of only the six basic types; the detailed bus, trailer and
        // equipment types are left out.
        return new VehicleType[] {BUS, CAR, COACH, RIGID, TRACTOR, TRAILER};
    }
}
