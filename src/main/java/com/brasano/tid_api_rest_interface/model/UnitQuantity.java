/*
 * Extends ValueHolder with a unit and an optional sigma, both exposed to Gson, for the measure
 * types. Equality builds on ValueHolder: exact class first, then the held value, then sigma, then
 * unit. The hash stays the final ValueHolder one over the value alone. That remains consistent
 * because equal quantities have equal values, but the same value under two different units shares
 * a hash.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

/** Base class for quantity containing a numeric value and corresponding {@link Unit}. */
public abstract class UnitQuantity<U extends Unit, V> extends ValueHolder<V> implements UnitValued<U, V> {
    @Expose
    @SerializedName("unit")
    protected U unit;

    @Expose
    @SerializedName("sigma")
    protected Double sigma;

    protected UnitQuantity(Class<V> type, V value, U unit, Double sigma) {
        super(type, value);
        this.unit = unit;
        this.sigma = sigma;
    }

    @Override
    public void setUnit(U unit) {
        this.unit = unit;
    }

    @Override
    public void setSigma(Double sigma) {
        this.sigma = sigma;
    }

    @Override
    public final Double getSigma() {
        return sigma;
    }

    @Override
    public final U getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null) {
            if (getClass() != o.getClass())
                return false;
            else if (!super.equals(o))
                return false;
            else {
                UnitQuantity that = (UnitQuantity) o;
                // Two null sigmas match each other; for example, sigma null against sigma 1.0
                // makes the quantities unequal.
                if (sigma != null) {
                    if (!sigma.equals(that.sigma))
                        return false;
                } else if (that.sigma != null)
                    return false;
                if (unit != null) {
                    return unit.equals(that.unit);
                } else
                    return that.unit == null;
            }
        } else
            return false;
    }

    @Override
    public String toString() {
        // String concatenation prints null for a missing unit or sigma.
        return value + " " + unit + " Â±" + sigma;
    }
    
}
