package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent distance in kilometer unit.
 */
public final class KilometerUnit extends DistanceUnit {

	/**
	 * Unit representing distance in kilometer
	 */
	public KilometerUnit() {
		super("KILOMETER", "km");
	}

	/**
	 * Two decimals are kept, so 1234 m gives 1.23 km.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		return new BigDecimal(value / 1000.0).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Rounds to whole metres. 1.5 km gives 1500 m, and any fraction of a metre is lost.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Distance is in Meter
		return new BigDecimal(value * 1000.0).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
