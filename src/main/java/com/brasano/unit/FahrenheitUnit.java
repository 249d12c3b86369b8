package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent Farhenheit temperature unit.
 */
public final class FahrenheitUnit extends TemperatureUnit {
	
	/**
	 * Create a temperature measure unit for Fahrenheit unit.
	 */
	public FahrenheitUnit() {
		super("FARENHEIT", "\u2109");
	}

	/**
	 * Goes from Kelvin to Celsius, multiplies by 1.8, adds 32, then keeps one decimal: 300 K gives
	 * 26.85 × 1.8 + 32 ≈ 80.33, stored as 80.3 ℉.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		return new BigDecimal((value + (-273.15)) * 1.8f + 32.0).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Takes the reverse path and keeps two decimals: 212 ℉ gives 180 / 1.8 + 273.15 = 373.15 K.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Temperature is in Kelvin
		return new BigDecimal(((value - 32.0) / 1.8f) - (-273.15)).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
