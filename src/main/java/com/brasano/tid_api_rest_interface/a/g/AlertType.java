/*
 * Thirteen alert kinds as plain constants with no fields or methods.
 */
package com.brasano.tid_api_rest_interface.a.g;

/**
 * Alert kinds.
 */
public enum AlertType
	{
	/**
	 * Declaration order sets each ordinal, so inserting or reordering constants shifts them.
	 */
	LOWEST_PRESSURE,

	LOWER_PRESSURE,

	HIGHER_PRESSURE,

	HIGHEST_PRESSURE,

	TREAD_DEPTH_TO_REPLACE,

	TREAD_DEPTH_TO_REGROOVE,

	TD_DIFF_UNACCEPTABLE,

	TD_DIFF_WARNING,

	UNCHECKED_VEHICLE,

	HIGH_TEMPERATURE,

	HIGH_TEMPERATURE_VEHICLE,

	TD_DIFF_AXLE_WARNING,

	TD_DIFF_AXLE_UNACCEPTABLE
	}
