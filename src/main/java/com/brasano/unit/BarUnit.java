package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent bar pressure unit.
 */
public final class BarUnit extends PressureUnit {

	/**
	 * Create a unit to represent pressure in bar.
	 */
	public BarUnit() {
		super("BAR", "bar");
	}

	/**
	 * Divides by 100000 and keeps one decimal: 254999 Pa gives 2.54999, stored as 2.5 bar.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Pressure is in Pascal
		return new BigDecimal(value / 100000).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Multiplies by 100000 and keeps two decimals: 2.5 bar gives 250000.0 Pa.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Pressure is in Pascal
		return new BigDecimal(value * 100000.0).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
