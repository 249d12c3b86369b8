package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent distance (or depth) unit.
 */
public final class Inch32ndUnit extends DepthUnit {
	
	/**
	 * Create a measure unit to represent distance (or depth) expressed in value of 32nd ( 1/32th) of an inch.
	 */
	public Inch32ndUnit() {
		super("INCH32", "32nds");
	}

	/**
	 * 1259.84252 is the number of 32nds of an inch in one metre. Three decimals are kept: 0.008 m
	 * gives 10.079.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Depth is in Meter
		return new BigDecimal(value * 1259.84252).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Six decimals keep micrometre precision: 32 (one inch) gives 0.0254 m.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Depth is in Meter
		return new BigDecimal(value / 1259.84252).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
