/*
 * Enumerates speed units, each with a code and a factor in meters per second; KILOMETER_PER_HOUR's
 * factor is 1000 / 3600, so 36 km/h equals 10 m/s.
 */
package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

public enum SpeedUnit implements Unit
{
    METER_PER_SECOND("m/s"      , 1),
    KILOMETER_PER_HOUR("km/h"   , 0.2777777778),
    MILE_PER_HOUR("mph"         , 0.44704);

    private final String mCode;
    private final double mConversionRate;

    SpeedUnit(String code, double conversionRate)
    {
        mCode = code; mConversionRate = conversionRate;
    }

    public final String getCode()
    {
        return mCode;
    }

    public final double getConversionBase()
    {
        // Always zero, since every speed scale here starts at rest.
        return 0;
    }

    public final double getConversionRate()
    {
        return mConversionRate;
    }
}
