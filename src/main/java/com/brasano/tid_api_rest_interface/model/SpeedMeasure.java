/*
 * Speed value built on the raw UnitQuantity type. The no-argument constructor starts at NaN in
 * metres per second with a null sigma. setSigma, equals and toString just forward to UnitQuantity
 * and become final here.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.SpeedUnit;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

@SuppressWarnings("all")
/** Hold a speed value. */
public final class SpeedMeasure extends UnitQuantity implements UnitValued {

    private static final SpeedUnit defaultUnit = SpeedUnit.METER_PER_SECOND;

    public SpeedMeasure() {
        this(defaultUnit);
    }

    private SpeedMeasure(SpeedUnit u) {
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
