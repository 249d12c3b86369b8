package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent Celsius unit.
 */
public final class CelsiusUnit extends TemperatureUnit {
	
	/**
	 * Construct a measure unit representing Celsius temperature
	 */
	public CelsiusUnit() {
		super("CELSIUS", "\u2103");
	}

	/**
	 * Subtracts 273.15 and keeps two decimals: 300 K gives 26.85 ℃.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		return new BigDecimal(value + (-273.15)).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Adds 273.15 back, also at two decimals: 25 ℃ gives 298.15 K.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Temperature is in Kelvin
		return new BigDecimal(value - (-273.15)).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
