package com.brasano.tid_api_rest_interface.a.c;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * <p> Identity-only reference to a {@link Site}.
 */
public final class SiteRef implements Dto
	{
	/**
	 * Resource identifier.
	 */
	@Expose
	@SerializedName("id")
	public String siteId;
	}
