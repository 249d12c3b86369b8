/*
 * Unitless Double value starting at NaN, with null unit, sigma and default unit.
 * UnitQuantity.toString therefore prints null for both the unit and sigma.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

@SuppressWarnings("all")
/** Hold a value without unit. */
public final class NullUnitMeasure extends UnitQuantity<Unit, Double> implements UnitValued<Unit, Double> {

    public NullUnitMeasure() {
        this((byte) 0);
    }

    private NullUnitMeasure(byte unused) {
        super(Double.class, Double.NaN, null, null);
    }

    @Override
    public final Unit getDefaultUnit() {
        return null;
    }

}
