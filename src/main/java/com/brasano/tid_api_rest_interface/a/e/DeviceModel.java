package com.brasano.tid_api_rest_interface.a.e;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * <p> Pojo for Device Model DTO.
 */
public final class DeviceModel implements Dto
	{
	/**
	 * <p> The model name.
	 */
	@Expose
	@SerializedName("name")
	public String modelName;

	}
