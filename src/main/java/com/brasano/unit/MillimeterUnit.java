package com.brasano.unit;

import java.math.BigDecimal;

/**
 * Represent depth unit in millimeter.
 */
public final class MillimeterUnit extends DepthUnit {
	
	/**
	 * Create a measure unit representing depth in millimeter
	 */
	public MillimeterUnit() {
		super("MILLIMETER", "mm");
	}

	/**
	 * Three decimals are kept: 0.0075 m gives 7.5 mm.
	 */
	@Override
	public final Double fromBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Depth is in Meter
		return new BigDecimal(value * 1000.0).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}

	/**
	 * Six decimals keep micrometres: 7.5 mm gives 0.0075 m.
	 */
	@Override
	public final Double toBase(Double value) {
		if (value == null) {
			return null;
		}
		// base value: Depth is in Meter
		return new BigDecimal(value / 1000.0).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue();
	}
}
