/*
 * Mass value built on the raw UnitQuantity type. The no-argument constructor starts at NaN in
 * kilograms with a null sigma. setSigma, equals and toString only forward to UnitQuantity;
 * overriding them just marks them final.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.MassUnit;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

@SuppressWarnings("all")
/** Hold an value for weight in the {@link MassUnit#KILOGRAM} unit. */
public final class MassMeasure extends UnitQuantity implements UnitValued {

    private static final MassUnit defaultUnit = MassUnit.KILOGRAM;

    public MassMeasure() {
        this(defaultUnit);
    }

    private MassMeasure(MassUnit u) {
        super(Double.class, Double.NaN, u, null);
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
    public final Unit getDefaultUnit() {
        return defaultUnit;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

}
