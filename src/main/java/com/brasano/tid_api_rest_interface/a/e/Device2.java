package com.brasano.tid_api_rest_interface.a.e;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

/**
 * Pojo for Device DTO.
 */
public final class Device2 implements Dto
	{
	/**
	 * API resource identifier.
	 */
	@Expose
	@SerializedName("id")
	public String deviceId;

	/**
	 * Device serial number.
	 */
	@Expose
	@SerializedName("serialNumber")
	public String serialNumber;

	/**
	 * The NFC tag.
	 */
	@Expose
	@SerializedName("nfcTag")
	public String nfcTag;

	/**
	 * Device name.
	 */
	@Expose
	@SerializedName("name")
	public String name;

	/**
	 * Device description.
	 */
	@Expose
	@SerializedName("description")
	public String description;

	/**
	 * Flag indicating that the current device is enabled.
	 */
	@Expose
	@SerializedName("enabled")
	public Boolean enabled;

	/**
	 * Device model.
	 */
	@Expose
	@SerializedName("model")
	public DeviceModel model;
	}
