package com.brasano.tid_alerts;

/**
 * These constant names are used as keys in RuleIndex, so renaming one changes which rule codes get
 * unit conversion.
 */
public enum RuleCheckType {
	/**
	 * Periodity check rule id
	 */
	PERIODICITY_CHECK,
	/**
	 * Pressure range check rule id
	 */
	PRESSURE_RANGE_CHECK,
	/**
	 * Tread depth check rule id
	 */
	TREAD_DEPTH_CHECK,
	/**
	 * Tread depth difference check rule id
	 */
	TREAD_DEPTH_DIFFERENCE_CHECK,
	/**
	 * Tyre maximum age check rule id
	 */
	MAXIMUM_AGE_TYRE_CHECK,
	/**
	 * Tyre temperature check rule id
	 */
	TEMPERATURE_CHECK,
	/**
	 * Tyre temperature average check rule id
	 */
	TEMPERATURE_AVERAGE_CHECK,
	/**
	 * TREAD_DEPTH_DIFF_AXLE_CHECK check rule id
	 */
	TREAD_DEPTH_DIFF_AXLE_CHECK,
	/**
	 * CASING_DEFFECT_CHECK check rule id
	 */
	CASING_DEFFECT_CHECK;
}
