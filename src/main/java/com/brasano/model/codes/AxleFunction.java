package com.brasano.model.codes;

/**
 * Axle function.
 *
 */
public enum AxleFunction {
    /**
     * CARRY function.
     */
    CARRY("CARRY"),
    /**
     * DRIVE function.
     */
    DRIVE("DRIVE"),
    /**
     * LIFT function.
     */
    LIFT("LIFT"),
    /**
     * SELF_STEERING function.
     */
    SELF_STEERING("SELF_STEERING"),
    /**
     * <br/><tt>SPARE</tt>
     */
    SPARE("SPARE"),
    /**
     * <br/><tt>STEER</tt>
     */
    STEER("STEER"),
    /**
     * <br/><tt>CARRY & STEER</tt>
     */
    CARRY_STEER("CARRY & STEER"),
    /**
     * <br/><tt>STEER & DRIVE</tt>
     */
    STEER_DRIVE("STEER & DRIVE"),
    /**
     * CARRY & DRIVE function.
     */
    CARRY_DRIVE("CARRY & DRIVE"),
    /**
     * <br/><tt>CARRY & LIFT</tt>
     */
    CARRY_LIFT("CARRY & LIFT"),
    /**
     * <br/><tt>CARRY & SELF STEER</tt>
     */
    CARRY_SELF_STEER("CARRY & SELF STEER"),
    /**
     * <br/><tt>TRAILER</tt>
     */
    TRAILER("TRAILER");
    /**
     * code used on external component.
     */
    private String mExternalCode;

    /**
     * Constructor.
     *
     * @param code external code
     */
    AxleFunction(final String code) {
        // fromCode matches codes ignoring case, so no two constants may share a code that differs
        // only in case.
        mExternalCode = code;
    }

    /**
     * Get external code.
     *
     * @return code
     */
    public final String code() {
        return mExternalCode;
    }

    /**
     * Returns the {@code AxleFunction} corresponding to the given external code
     * or {@code null}.
     *
     * @param externalCode external code
     * @return null or function
     */
    public static AxleFunction fromCode(final String externalCode) {
        // Null, empty and all-blank input give null. Other input is matched untrimmed, so " DRIVE"
        // finds nothing.
        if (externalCode != null) {
            if (externalCode.trim().isEmpty()) {
                return null;
            }

            for (final AxleFunction afp : AxleFunction.values()) {
                // The first match in declaration order wins. For example, "carry & steer" returns
                // CARRY_STEER.
                if (externalCode.equalsIgnoreCase(afp.code())) {
                    return afp;
                }
            }
        }

        return null;
    }

    /**
     * Get all functions used for Tirecare.
     *
     * @return Array of {@code AxleFunction}.
     */
    public static AxleFunction[] tirecareTypes() {
        // A fixed subset that leaves out the combined functions and TRAILER. A new array is built
        // on each call, so callers may change it.
        return new AxleFunction[] {CARRY, DRIVE, LIFT, SELF_STEERING, SPARE, STEER};
    }
}
