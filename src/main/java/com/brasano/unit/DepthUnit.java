package com.brasano.unit;

/**
 * Represent depth (or thickness) unit.
 */
public abstract class DepthUnit extends MeasureUnit {
	
	/**
	 * Unit representing depth
	 * 
	 * @param name the measure unit name
	 * @param code the measure unit {@link #code}
	 */
	protected DepthUnit(String name, String code) {
		// Depth units share this type and convert through metres; distance units carry a different
		// type.
		super("DEPTH", name, code);
	}
}
