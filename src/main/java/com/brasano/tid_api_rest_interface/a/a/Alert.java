package com.brasano.tid_api_rest_interface.a.a;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Pojo for Alert DTO.
 */
public final class Alert implements Dto
	{
	/**
	 * Alert definition code.
	 */
	@Expose
	@SerializedName("alertDefinitionCode")
	public String alertDefinitionCode;
	}
