/*
 * Array of Double readings in millivolts, starting empty with a null sigma. Equality and hashing
 * come from UnitQuantity and ValueHolder, which compare arrays by content. So new Double[]{1.0}
 * equals another new Double[]{1.0} under the same unit and sigma. The overrides here only make
 * those methods final.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.VoltageUnit;

@SuppressWarnings("all")
/** Hold an {@code Array<Double>} value in millivolts. */
public final class MilliVoltArray extends UnitQuantity {

    private final static VoltageUnit defaultUnit = VoltageUnit.MILLI_VOLT;

    public MilliVoltArray() {
        this(new Double[0], defaultUnit);
    }

    private MilliVoltArray(Double[] values, VoltageUnit u) {
        super(Double[].class, values, u, null);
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
