package com.brasano.tid_api_rest_interface.a.c;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.LoadCode;

import java.util.List;

/**
 * Pojo for Site DTO.
 */
public final class Site implements Dto
	{
	/**
	 * Site identifier.
	 */
	@Expose
	@SerializedName("id")
	public String id;

	/**
	 * Site name.
	 */
	@Expose
	@SerializedName("name")
	public String name;

	/**
	 * Site street.
	 */
	@Expose
	@SerializedName("street1")
	public String street1;

	/**
	 * Site street.
	 */
	@Expose
	@SerializedName("street2")
	public String street2;

	/**
	 * Site street.
	 */
	@Expose
	@SerializedName("street3")
	public String street3;

	/**
	 * Site zip code.
	 */
	@Expose
	@SerializedName("zipCode")
	public String zipCode;

	/**
	 * Site city.
	 */
	@Expose
	@SerializedName("city")
	public String city;

	/**
	 * Site activities.
	 */
	@Expose
	@SerializedName("activities")
	public List<LoadCode> activities;
	}
