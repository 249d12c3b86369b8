/*
 * Length pinned to kilometers: getLengthUnit and getDefaultUnit both return KILOMETER whatever
 * unit the constructor receives, that unit only being passed on to Length.
 */
package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

public final class KilometerLength extends Length
{
    private static final LengthUnit defaultUnit = LengthUnit.KILOMETER;

    public KilometerLength()
    {
        // Starts with a NaN value, the kilometer unit and no sigma.
        this(Double.NaN, defaultUnit);
    }

    public KilometerLength(double value, LengthUnit unit)
    {
        // Goes through Length's public three-argument constructor with a null sigma.
        super(value, unit, null);
    }

    /**
     * @return unit {@link LengthUnit} associated with this measure.
     */
    @Override
    public final LengthUnit getLengthUnit()
    {
        return defaultUnit;
    }

    @Override
    public final LengthUnit getDefaultUnit()
    {
        return defaultUnit;
    }
}
