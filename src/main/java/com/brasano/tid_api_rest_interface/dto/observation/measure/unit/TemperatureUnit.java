/*
 * Enumerates temperature units, each with a code, a rate and a base offset; it is the only unit
 * enum here whose base is stored per entry rather than returned as zero, since its scales have
 * different origins.
 */
package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

public enum TemperatureUnit implements Unit
{
    KELVIN("K"    , 1, 0),

    CELSIUS("Â°C" , 1, 273.15),

    /**
     * The 9.0 makes the division floating point, giving about 0.5556; integer 5 / 9 would give 0.
     */
    FARENHEIT("Â°F", 5 / 9.0, 459.67);

    /* -------- Members -------- */
    private final String mCode;
    private final double mConversionBase;
    private final double mConversionRate;

    /* -------- Constructor --------- */
    TemperatureUnit(String code, double conversionRate, double conversionBase)
    {
        mCode           = code;
        mConversionBase = conversionBase;
        mConversionRate = conversionRate;
    }

    /* -------- Methods -------- */

    public final String getCode()
    {
        return mCode;
    }

    public final double getConversionBase()
    {
        return mConversionBase;
    }

    public final double getConversionRate()
    {
        return mConversionRate;
    }
}
