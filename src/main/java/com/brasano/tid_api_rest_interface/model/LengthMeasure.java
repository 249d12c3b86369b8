/*
 * Length whose default unit is the millimetre. The no-argument constructor starts at NaN, and the
 * public value constructor leaves sigma null.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

@SuppressWarnings("all")
/** Hold a length value.<br>
    <strong>Default unit for LengthMeasure type is {@code LengthUnit.MILLIMETER}</strong> */
public final class LengthMeasure extends Length {

    private static final LengthUnit defaultUnit = LengthUnit.MILLIMETER;

    public LengthMeasure() {
        this(Double.NaN, defaultUnit);
    }

    public LengthMeasure(double value, LengthUnit u) {
        this(value, u, null);
    }

    private LengthMeasure(double value, LengthUnit u, Double sigma) {
        super(value, u, sigma);
    }

    /**
     * Returns millimetre whatever unit was passed to the constructor.
     */
    @Override
    public final LengthUnit getLengthUnit() {
        return defaultUnit;
    }

    @Override
    public final LengthUnit getDefaultUnit() {
        return defaultUnit;
    }

}
