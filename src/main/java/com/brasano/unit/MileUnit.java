package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent distance in miles unit.
 */
public final class MileUnit extends DistanceUnit {

	/**
	 * unit representing mileage
	 */
	public MileUnit() {
		super("MILE", "mi");
	}

	/**
	 * 0.00062137 is miles per metre, and four decimals are kept: 1609.34 m gives 0.999995…, stored
	 * as 1.0.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		return new BigDecimal(value * 0.00062137).setScale(4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Divides by the same factor and keeps two decimals: 1 mi gives about 1609.35 m.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Distance is in Meter
		return new BigDecimal(value / 0.00062137).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
