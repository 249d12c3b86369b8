package com.brasano.unit;

/**
 * Represent distance unit.
 */
public abstract class DistanceUnit extends MeasureUnit {
	
	/**
	 * Unit representing Distance
	 * 
	 * @param name the measure unit name
	 * @param code the measure unit {@link #code}
	 */
	protected DistanceUnit(String name, String code) {
		// Distance units share this type and convert through metres, separately from depth units.
		super("DISTANCE", name, code);
	}
}
