/*
 * Enumerates mass units, each with a code and a factor in kilograms; TON is 1E3, so 2 t equals
 * 2000 kg.
 */
package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

public enum MassUnit implements Unit
{
    KILOGRAM("kg"   , 1),
    GRAM("g"        , 1E-3),
    TON("t"         , 1E3);

    private final String mCode;
    private final double mConversionRate;

    MassUnit(String code, double conversionRate)
    {
        mCode = code; mConversionRate = conversionRate;
    }

    public final String getCode()
    {
        return mCode;
    }

    public final double getConversionBase()
    {
        // Always zero, since every mass scale here starts at the same origin.
        return 0;
    }

    public final double getConversionRate()
    {
        return mConversionRate;
    }
}
