package com.brasano.tid_api_rest_interface.a.k;

/**
 * Trailer vehicle types.
 */
public class TrailerVehicle extends VehicleBase
	{
	/**
	 * Flatbed.
	 */
	public static class Flatbed extends TrailerVehicle
		{
		}


	/**
	 * Box.
	 */
	public static class Box extends TrailerVehicle
		{
		}


	/**
	 * Tipper.
	 */
	public static class Tipper extends TrailerVehicle
		{
		}


	/**
	 * Curtainsider.
	 */
	public static class Curtainsider extends TrailerVehicle
		{
		}


	/**
	 * Reefer.
	 */
	public static class Reefer extends TrailerVehicle
		{
		}
	}
