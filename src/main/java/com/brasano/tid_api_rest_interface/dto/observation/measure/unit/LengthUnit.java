/*
 * Enumerates length units, each with a short code and a factor giving its size in meters;
 * Length.convert divides two of these factors, so 1 mi to KILOMETER is 1609.344 / 1000 = 1.609344.
 */
package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

public enum LengthUnit implements Unit
{
    METER("m"         , 1),
    MILLIMETER("mm"   , 1E-3),
    CENTIMETER("cm"   , 0.01),
    KILOMETER("km"    , 1000),
    MILE("mi"         , 1609.344);

    private final String mCode;
    private final double mConversionRate;

    LengthUnit(String code, double conversionRate)
    {
        mCode = code; mConversionRate = conversionRate;
    }

    public final String getCode()
    {
        return mCode;
    }

    public final double getConversionBase()
    {
        // Always zero, since every length scale here starts at the same origin.
        return 0;
    }

    public final double getConversionRate()
    {
        return mConversionRate;
    }
}
