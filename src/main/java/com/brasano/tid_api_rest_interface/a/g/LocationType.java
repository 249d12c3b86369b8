/*
 * Twelve kinds of site as plain constants; declaration order sets their ordinals.
 */
package com.brasano.tid_api_rest_interface.a.g;

/**
 * Kinds of sites.
 */
public enum LocationType
	{
	FACTORY,

	GARAGE,

	HEADQUARTER,

	INSTALLATION,

	PARKING_LOT,

	STORAGE,

	STORE,

	UNIDENTIFIED,

	WAREHOUSE,

	REPAIR,

	RETREAD,

	SCRAP
	}
