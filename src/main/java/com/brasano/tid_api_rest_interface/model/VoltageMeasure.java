/*
 * Voltage value built on the raw UnitQuantity type, starting at NaN in volts with a null sigma.
 * setSigma, equals and toString forward to UnitQuantity unchanged, and their overrides only make
 * them final. getDefaultUnit reports volts.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.VoltageUnit;

@SuppressWarnings("all")
/** Hold an value for voltage in the {@link VoltageUnit#VOLT} unit. */
public final class VoltageMeasure extends UnitQuantity implements UnitValued {

    private static final VoltageUnit defaultUnit = VoltageUnit.VOLT;

    public VoltageMeasure() {
        this(defaultUnit);
    }

    private VoltageMeasure(VoltageUnit u) {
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
