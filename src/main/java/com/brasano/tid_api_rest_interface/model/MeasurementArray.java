/*
 * Array of DoubleRange intervals tagged with a length unit, starting empty in metres with a null
 * sigma. ValueHolder compares the arrays element by element with DoubleRange.equals and hashes
 * them by content. Two arrays holding equal ranges therefore give equal measurements when unit and
 * sigma also match.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

@SuppressWarnings("all")
/** Hold an array of {@link DoubleRange} values in the {@link LengthUnit#METER} unit. */
public class MeasurementArray extends UnitQuantity {

    private static final LengthUnit defaultUnit = LengthUnit.METER;

    public MeasurementArray() {
        this(new DoubleRange[0], defaultUnit);
    }

    private MeasurementArray(DoubleRange[] ranges, LengthUnit u) {
        super(DoubleRange[].class, ranges, u, null);
    }

    @Override
    public final void setSigma(Double sigma) {
        super.setSigma(sigma);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final Unit getDefaultUnit() {
        return defaultUnit;
    }

    @Override
    public String toString() {
        return super.toString();
    }
    
}
