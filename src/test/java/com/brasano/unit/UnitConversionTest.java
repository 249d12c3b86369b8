/*
 * Checks each unit against its base unit (pascal, kelvin, metre) in both directions, with exact
 * expected values that fix how results are rounded, and checks that a null value passes through as
 * null.
 */
package com.brasano.unit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UnitConversionTest {

    @Test
    public void pressureGoesThroughPascal() {
        assertEquals(250000.0, new BarUnit().toBase(2.5), 0.0);
        // 254999 Pa is 2.54999 bar, yet exactly 2.5 is expected, so fromBase does not return the
        // raw quotient.
        assertEquals(2.5, new BarUnit().fromBase(254999.0), 0.0);
        assertEquals(36.2595, new PsiUnit().fromBase(250000.0), 0.0);
        // The wider tolerance allows for the digits lost when 36.2595 psi is converted back.
        assertEquals(250000.0, new PsiUnit().toBase(36.2595), 0.01);
    }

    @Test
    public void temperatureGoesThroughKelvin() {
        assertEquals(298.15, new CelsiusUnit().toBase(25.0), 0.0);
        assertEquals(25.0, new CelsiusUnit().fromBase(298.15), 0.0);
        // (298.15 − 273.15) × 9/5 + 32 = 77.
        assertEquals(77.0, new FahrenheitUnit().fromBase(298.15), 0.0);
        assertEquals(298.15, new FahrenheitUnit().toBase(77.0), 0.0);
    }

    @Test
    public void depthGoesThroughMeter() {
        assertEquals(0.008, new MillimeterUnit().toBase(8.0), 0.0);
        assertEquals(8.0, new MillimeterUnit().fromBase(0.008), 0.0);
        // 0.008 m is 8 mm, and 8 / 25.4 × 32 ≈ 10.0787, expected exactly as 10.079, so the result
        // is rounded.
        assertEquals(10.079, new Inch32ndUnit().fromBase(0.008), 0.0);
        // 10.079 / 32 × 25.4 ≈ 8.0002 mm, yet exactly 0.008 m is expected, so toBase rounds as
        // well.
        assertEquals(0.008, new Inch32ndUnit().toBase(10.079), 0.0);
    }

    @Test
    public void distanceGoesThroughMeter() {
        assertEquals(12500.0, new KilometerUnit().toBase(12.5), 0.0);
        assertEquals(12.5, new KilometerUnit().fromBase(12500.0), 0.0);
        assertEquals(7.7671, new MileUnit().fromBase(12500.0), 0.0);
        assertEquals(12499.96, new MileUnit().toBase(7.7671), 0.0);
    }

    @Test
    public void missingValueStaysMissing() {
        // A null input gives null in both directions, so these methods take and return boxed
        // Double.
        assertNull(new BarUnit().toBase(null));
        assertNull(new FahrenheitUnit().fromBase(null));
    }
}
