/*
 * Stores one reading as an index and a double value; ordering uses the index alone, while equality
 * and hashing use both fields.
 */
package com.brasano.model;

import java.io.Serializable;

public final class Reading implements Serializable, Comparable {

    /*
     *  Constructor
     */

    public Reading(final int index, final double time) {
        this.index = index;
        this.value = time;
    }

    @Override
    public final int compareTo(final Object obj) {
        // The cast runs before the null test, so a non-Reading argument throws ClassCastException,
        // while null sorts this reading first.
        final Reading event = (Reading) obj;
        if (event == null) {
            return -1;
        }

        return index - event.index;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final Reading eventType = (Reading) obj;
        if (index != eventType.index) {
            return false;
        }

        // Double.compare treats NaN as equal to NaN, which matches the bit-based hash below.
        if (Double.compare(eventType.value, value) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int i = index;
        long l = Double.doubleToLongBits(value);
        // XOR of the high and low 32 bits folds the value's 64 bits into an int before the index
        // is mixed in.
        return i * 31 + (int) (l ^ l >>> 32);
    }

    /*
     *  Properties
     */

    /** The index of the reading, used for ordering */
    public int index;

    /** The value of the reading */
    public double value;

}
