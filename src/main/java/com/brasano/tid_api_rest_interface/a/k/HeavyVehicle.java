package com.brasano.tid_api_rest_interface.a.k;

/**
 * Heavy vehicle types.
 */
public class HeavyVehicle extends VehicleBase
	{
	/**
	 * Heavy truck.
	 */
	public static class HeavyTruck extends HeavyVehicle
		{
		}


	/**
	 * Bus.
	 */
	public static class Bus extends HeavyVehicle
		{
		}


	/**
	 * Tractor.
	 */
	public static class Tractor extends HeavyVehicle
		{
		}


	/**
	 * Crane.
	 */
	public static class Crane extends HeavyVehicle
		{
		}


	/**
	 * Van.
	 */
	public static class Van extends HeavyVehicle
		{
		}


	/**
	 * Coach.
	 */
	public static class Coach extends HeavyVehicle
		{
		}


	/**
	 * Lorry.
	 */
	public static class Lorry extends HeavyVehicle
		{
		}


	/**
	 * Tanker.
	 */
	public static class Tanker extends HeavyVehicle
		{
		}


	/**
	 * Trailer.
	 */
	public static class Trailer extends HeavyVehicle
		{
		}


	/**
	 * Bulldozer.
	 */
	public static class Bulldozer extends HeavyVehicle
		{
		}


	/**
	 * Minibus.
	 */
	public static class Minibus extends HeavyVehicle
		{
		}


	/**
	 * Motorbike.
	 */
	public static class Motorbike extends HeavyVehicle
		{
		}


	/**
	 * Scooter.
	 */
	public static class Scooter extends HeavyVehicle
		{
		}


	/**
	 * Quad.
	 */
	public static class Quad extends HeavyVehicle
		{
		}
	}
