package com.brasano.unit;

/**
 * Represent pressure unit.
 */
public abstract class PressureUnit extends MeasureUnit {
	/**
	 * Unit representing pressure
	 * 
	 * @param name the measure unit name
	 * @param code the measure unit {@link #code}
	 */
	protected PressureUnit(String name, String code) {
		// Every pressure unit shares this type, which marks them as convertible into each other
		// through Pascal.
		super("PRESSURE", name, code);
	}
}
