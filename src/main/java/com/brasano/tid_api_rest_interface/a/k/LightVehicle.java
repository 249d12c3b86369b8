package com.brasano.tid_api_rest_interface.a.k;

/**
 * <p> Light vehicle types.
 */
public class LightVehicle extends VehicleBase
	{
	/**
	 * Sedan.
	 */
	public static class Sedan extends LightVehicle
		{
		}


	/**
	 * Hatchback.
	 */
	public static class Hatchback extends LightVehicle
		{
		}


	/**
	 * Estate.
	 */
	public static class Estate extends LightVehicle
		{
		}


	/**
	 * Coupe.
	 */
	public static class Coupe extends LightVehicle
		{
		}


	/**
	 * Cabriolet.
	 */
	public static class Cabriolet extends LightVehicle
		{
		}


	/**
	 * Roadster.
	 */
	public static class Roadster extends LightVehicle
		{
		}


	/**
	 * Minivan.
	 */
	public static class Minivan extends LightVehicle
		{
		}
	}
