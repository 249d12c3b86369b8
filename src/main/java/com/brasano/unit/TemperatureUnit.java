package com.brasano.unit;

/**
 * Represent temperature unit.
 */
public abstract class TemperatureUnit extends MeasureUnit {

	/**
	 * Unit representing temperature
	 * 
	 * @param name the measure unit name
	 * @param code the measure unit {@link #code}
	 */
	protected TemperatureUnit(String name, String code) {
		// All temperature units share this type, so they convert into each other through Kelvin.
		super("TEMPERATURE", name, code);
	}

}
