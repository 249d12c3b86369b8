package com.brasano.tid_api_rest_interface.a.k;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Pojo for VehicleInfo DTO.
 */
public final class VehicleInfo implements Dto
	{
	/**
	 * Referred vehicle.
	 */
	@Expose
	@SerializedName("vehicle")
	public Object vehicle;

	/**
	 * Referred vehicle type.
	 */
	@Expose
	@SerializedName("vehicleType")
	public String vehicleType;

	/**
	 * Axle.
	 */
	@Expose
	@SerializedName("axle")
	public int axle;

	/**
	 * Casing position on the vehicle axle.
	 */
	@Expose
	@SerializedName("casing_position")
	public int casingPosition;
	}
