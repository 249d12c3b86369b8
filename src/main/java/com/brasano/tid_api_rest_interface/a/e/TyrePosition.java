package com.brasano.tid_api_rest_interface.a.e;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Position of a device on a vehicle.
 */
public final class TyrePosition implements Dto
	{
	/**
	 * Axle position.
	 */
	@Expose
	@SerializedName("axlePosition")
	public Integer axlePosition;

	/**
	 * Half axle position.
	 */
	@Expose
	@SerializedName("halfAxlePosition")
	public String halfAxlePosition;

	/**
	 * Casing position.
	 */
	@Expose
	@SerializedName("casingPosition")
	public Integer casingPosition;

	/**
	 * Device at this position.
	 */
	@Expose
	@SerializedName("device")
	public Device2 device;
	}
