/*
 * Numeric interval whose nullable lower and upper bounds are compared and hashed together; it
 * carries no Gson annotations.
 */
package com.brasano.tid_api_rest_interface.model;

import java.util.Objects;

@SuppressWarnings("all")
/** Hold an interval for a numeric value. */
public final class DoubleRange {

    public Double lower = null;

    public Double upper = null;

    public DoubleRange() {
        // Delegates to a private constructor that does nothing, so both bounds keep their null
        // initializers.
        this((byte) 0);
    }

    private DoubleRange(byte unused) {
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        else if (o != null) {
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final DoubleRange that = (DoubleRange) o;
                // Objects.equals uses Double.equals here, so NaN matches NaN while 0.0 and -0.0
                // differ.
                return Objects.equals(this.lower, that.lower)
                        && Objects.equals(this.upper, that.upper);
            }
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(lower, upper);
    }
}
