package com.brasano.unit;

import java.io.Serializable;

/**
 * Base unit object, which define some properties to represent unit of
 * measurement.
 */
public abstract class MeasureUnit implements Serializable {

	/**
	 * the MeasureUnit type. Valid types are TEMPERATURE, PRESSURE, DISTANCE,
	 * DEPTH. It indicate if two unit are compatible to exchange value.
	 */
	protected String type;

	/**
	 * the MeasureUnit name. A user friendly label of the measure unit name.
	 */
	protected String name;

	/**
	 * the MeasureUnit unit code. The symbol used in text to represent the unit.
	 */
	protected String code;

	/**
	 * Create a MeasureUnit from the given parameter
	 * 
	 * @param type the MeasureUnit type
	 * @param name the MeasureUnit name.
	 * @param code the MeasureUnit code
	 * @throws NullPointerException if name, code or type is null or empty
	 */
	protected MeasureUnit(String type, String name, String code)
			throws NullPointerException {
		// A null type fails on isEmpty() before the rest of the check runs, so it also ends in a
		// NullPointerException, only without this message.
		if (type.isEmpty() || name == null || name.isEmpty() || code == null
				|| code.isEmpty()) {
			throw new NullPointerException(
					"A unit must have a type, a  name and a code");
		}
		this.type = type;
		this.name = name;
		this.code = code;
	}

	/**
	 * Converting value from base unit to target unit. The base unit of a type
	 * is Pascal for pressure, Kelvin for temperature and meter for distance
	 * and depth.
	 * 
	 * @param value value to convert in target unit
	 * @return value expressed in target unit, or null if input value is null
	 */
	public abstract Double fromBase(Double value);

	/**
	 * Converting value to base unit
	 * 
	 * @param value value to convert to base unit
	 * @return value expressed in base unit, or null if input value is null
	 */
	public abstract Double toBase(Double value);

	/**
	 * @return the plain text code associated unit of measure.
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * Two units are equal only if they are the same concrete class with the same type, name and
	 * code. Each concrete unit passes fixed values, so any two instances of one unit class are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MeasureUnit that = (MeasureUnit) o;

		if (type != null ? !type.equals(that.type) : that.type != null) {
			return false;
		}
		if (name != null ? !name.equals(that.name) : that.name != null) {
			return false;
		}
		return !(code != null ? !code.equals(that.code) : that.code != null);

	}

	/**
	 * Built from the same three fields that equals compares, so equal units get equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (code != null ? code.hashCode() : 0);
		return result;
	}
}
