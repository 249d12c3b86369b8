package com.brasano.tid_api_rest_interface.a;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pojo for Credentials DTO.
 */
public final class Credentials implements Dto
	{
	/**
	 * Username.
	 */
	@Expose
	@SerializedName("username")
	public String username;

	/**
	 * Password.
	 */
	@Expose
	@SerializedName("password")
	public String password;
	}
