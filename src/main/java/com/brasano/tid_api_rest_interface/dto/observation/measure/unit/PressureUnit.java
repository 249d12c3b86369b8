/*
 * Enumerates pressure units, each with a code and a factor in pascals; BAR is 1E5, so 2 bar equals
 * 200000 Pa.
 */
package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

public enum PressureUnit implements Unit
{
    PASCAL("Pa"   , 1),
    BAR("bar"     , 1E5),
    PSI("psi" , 6894.757293178);

    private final String mCode;
    private final double mConversionRate;

    PressureUnit(String code, double conversionRate)
    {
        mCode = code; mConversionRate = conversionRate;
    }

    public final String getCode()
    {
        return mCode;
    }

    public final double getConversionBase()
    {
        // Always zero, as each pressure scale here is a plain multiple of the pascal.
        return 0;
    }

    public final double getConversionRate()
    {
        return mConversionRate;
    }
}
