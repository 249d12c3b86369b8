/*
 * Temperature value whose default unit is the kelvin. The constructors chain down to the
 * three-argument form: no arguments give NaN kelvin, and value plus unit give a null sigma. Each
 * passes Double as the value type to UnitQuantity after boxing the primitive value. setSigma,
 * equals and toString just forward and become final.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.TemperatureUnit;

@SuppressWarnings("all")
/** Hold a temperature value. */
public final class TemperatureMeasure extends UnitQuantity<TemperatureUnit, Double> implements UnitValued<TemperatureUnit, Double> {

    private static final TemperatureUnit defaultUnit = TemperatureUnit.KELVIN;

    public TemperatureMeasure() {
        this(Double.NaN, defaultUnit, null);
    }

    public TemperatureMeasure(double value, TemperatureUnit u) {
        this(value, u, null);
    }

    public TemperatureMeasure(double value, TemperatureUnit u, Double sigma) {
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
    public final TemperatureUnit getDefaultUnit() {
        return defaultUnit;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

}
