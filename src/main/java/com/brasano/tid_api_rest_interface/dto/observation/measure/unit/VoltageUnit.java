/*
 * Enumerates voltage units, each with a code and a factor in volts; MILLI_VOLT is 1E-3, so 1500 mV
 * equals 1.5 V.
 */
package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

public enum VoltageUnit implements Unit
{
    VOLT("V"        , 1),
    MILLI_VOLT("mV" , 1E-3);

    private final String mCode;
    private final double mConversionRate;

    VoltageUnit(String code, double conversionRate)
    {
        mCode = code; mConversionRate = conversionRate;
    }

    public final String getCode()
    {
        return mCode;
    }

    public final double getConversionBase()
    {
        // Always zero for both voltage scales.
        return 0;
    }

    public final double getConversionRate()
    {
        return mConversionRate;
    }
}
