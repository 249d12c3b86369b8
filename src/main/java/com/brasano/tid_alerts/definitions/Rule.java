/*
 * Identifies an alert rule by its code, which alone drives ordering and equality; the update date
 * plays no part.
 */
package com.brasano.tid_alerts.definitions;

import android.support.annotation.NonNull;

import java.util.Date;

public abstract class Rule implements Comparable<Rule> {

    @NonNull
    public abstract String getCode();

    public abstract Date getUpdatedAt();

    @Override
    public int compareTo(Rule another) {
        // A null argument returns -1; otherwise codes compare lexicographically and
        // case-sensitively.
        return another == null ? -1 : this.getCode().compareTo(another.getCode());
    }

    @Override
    public int hashCode() {
        // Codes differing only in case share a hash yet stay unequal.
        int result = getCode().toLowerCase().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Rule)) return false;

        Rule that = (Rule) o;

        return this.getCode().equals(that.getCode());
    }
}
