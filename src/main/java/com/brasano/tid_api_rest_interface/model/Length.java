/*
 * Length quantity kept as a Double with a LengthUnit and an optional sigma, storage handled by
 * UnitQuantity. convert rescales value and sigma by the ratio of unit factors; the default unit is
 * meters unless a subclass overrides getLengthUnit.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

public class Length extends UnitQuantity<LengthUnit, Double> implements UnitValued<LengthUnit, Double>
{
    private static final LengthUnit defaultUnit = LengthUnit.METER;

    public Length()
    {
        this(Double.NaN, defaultUnit, null);
    }

    public Length(double value)
    {
        this(value, defaultUnit);
    }

    private Length(double value, LengthUnit unit)
    {
        this(value, unit, null);
    }

    public Length(double value, LengthUnit unit, Double sigma)
    {
        super(Double.class, value, unit, sigma);
    }

    public final Length convert(LengthUnit unit)
    {
        assert unit != null;

        // Same unit returns this instance, not a new one.
        if (getUnit().equals(unit))
        {
            return this;
        }

        // Source factor over target factor: 2500 m to KILOMETER gives 1 / 1000, so 2.5 km.
        double coefficient = getUnit().getConversionRate() / unit.getConversionRate();
        // Sigma is scaled by the same ratio; a null sigma stays null.
        Double newSigma = (getSigma() != null) ? getSigma() * coefficient : null;

        return new Length(value * coefficient, unit, newSigma);
    }

    @Override
    public final void setSigma(Double sigma)
    {
        super.setSigma(sigma);
    }

    @Override
    public LengthUnit getDefaultUnit()
    {
        // Routes through getLengthUnit, so a subclass overriding it changes both results.
        return getLengthUnit();
    }

    public LengthUnit getLengthUnit()
    {
        return defaultUnit;
    }

    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
}
