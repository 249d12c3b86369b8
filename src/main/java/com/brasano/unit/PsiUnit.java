package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent pressure in psi unit.
 */
public final class PsiUnit extends PressureUnit {
	
	/**
	 * Construct a measure unit representing Psi pressure
	 */
	public PsiUnit() {
		super("PSI", "psi");
	}

	/**
	 * 0.000145038 is psi per Pascal, and five decimals are kept: 250000 Pa gives 36.2595 psi.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Pressure is in Pascal
		return new BigDecimal(value * 0.000145038).setScale(5, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Divides by the same factor and keeps two decimals, so a psi value round-trips only to within
	 * those two roundings.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Pressure is in Pascal
		return new BigDecimal(value / 0.000145038).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
