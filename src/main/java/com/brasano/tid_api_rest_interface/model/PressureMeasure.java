/*
 * Pressure value whose default unit is the pascal. The no-argument constructor starts at NaN in
 * pascals, and the two-argument one leaves sigma null. All three constructors reach UnitQuantity
 * with Double as the value type, boxing the primitive value. The other overrides just forward to
 * UnitQuantity and become final.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.PressureUnit;

@SuppressWarnings("all")
/** Hold a pressure value. */
public final class PressureMeasure extends UnitQuantity<PressureUnit, Double> implements UnitValued<PressureUnit, Double> {

    private static final PressureUnit defaultUnit = PressureUnit.PASCAL;

    public PressureMeasure() {
        this(Double.NaN, defaultUnit, null);
    }

    public PressureMeasure(double value, PressureUnit u) {
        this(value, u, null);
    }

    public PressureMeasure(double value, PressureUnit u, Double sigma) {
        super(Double.class, value, u, sigma);
    }

    @Override
    public final void setSigma(Double sigma) {
        super.setSigma(sigma);
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final PressureUnit getDefaultUnit() {
        return defaultUnit;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
    
}
