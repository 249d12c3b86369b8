/*
 * A named numeric rule setting: ordering uses the code alone, while equality and hashing use the
 * code, ignoring case, plus the nullable value.
 */
package com.brasano.tid_alerts.definitions;

import android.support.annotation.NonNull;

public abstract class RuleParameter implements Comparable<RuleParameter> {

    @NonNull
    public abstract String getCode();

    public abstract Double getValue();

    @Override
    public int compareTo(RuleParameter another) {
        if (another == null)
            return -1;
        // The value is ignored, so "MAX" with 1.0 and "MAX" with 2.0 compare as 0 though equals
        // tells them apart.
        return getCode() != null ? getCode().compareTo(another.getCode()) : 0;
    }

    @Override
    public int hashCode() {
        // Lower-casing matches the equalsIgnoreCase test below, so "Max" and "MAX" with the same
        // value hash alike.
        int result = getCode().toLowerCase().hashCode();
        result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof RuleParameter)) return false;

        RuleParameter that = (RuleParameter) o;
        if (!getCode().equalsIgnoreCase(that.getCode())) return false;
        // Two null values are equal; null never equals a non-null value.
        if (!((getValue() == null && that.getValue() == null)))
            if (getValue() == null || !getValue().equals(that.getValue()))
                return false;
        return true;
    }
}
