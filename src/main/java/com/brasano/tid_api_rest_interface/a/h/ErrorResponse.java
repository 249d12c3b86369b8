package com.brasano.tid_api_rest_interface.a.h;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.List;

/**
 * Pojo for Generic Error DTO.
 */
public class ErrorResponse implements Dto
	{
	/**
	 * Error messages.
	 */
	@SerializedName("error")
	@Expose
	public List<String> errors;
	}
