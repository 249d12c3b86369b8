package com.brasano.tid_api_rest_interface.a;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pojo for tag codes DTO.
 */
public final class TagCodes implements Dto
	{
	/**
	 * RFID codes.
	 */
	@Expose
	@SerializedName("rfid")
	public List<String> rfid;

	/**
	 * NFC codes.
	 */
	@Expose
	@SerializedName("nfc")
	public List<String> nfc;
	}
