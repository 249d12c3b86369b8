package com.brasano.model.codes;

/**
 * Possible tyre condition.
 */
public enum TyreCondition {
    /**
     * New.
     */
    NEW("N"),
    /**
     * Retreaded.
     */
    RETREADED("R");
    /**
     * code used on external component.
     */
    private final String mCode;

    /**
     * Constructor.
     *
     * @param value external code
     */
    TyreCondition(final String value) {
        // Each constant sets its code once. code() then always returns that same single-letter
        // value.
        this.mCode = value;
    }

    /**
     * Get the external code for this condition.
     *
     * @return code for this condition
     */
    public final String code() {
        return mCode;
    }
}
