package com.brasano.tid_api_rest_interface.a.b;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.product.TyreProduct;
import com.brasano.tid_api_rest_interface.dto.catalog.Brand2;
import com.brasano.tid_api_rest_interface.model.vehicle.TyreTread;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;

/**
 * Pojo for Tire DTO.
 */
public final class Tyre implements Dto
	{
	/**
	 * API resource identifier.
	 */
	@Expose
	@SerializedName("id")
	public String tyreId;

	/**
	 * The international product code.
	 */
	@Expose
	@SerializedName("internationalProductCode")
	public String internationalProductCode;

	/**
	 * The serial number.
	 */
	@Expose
	@SerializedName("serialNumber")
	public String serialNumber;

	/**
	 * The Tire Identification Number (TIN).
	 */
	@Expose
	@SerializedName("tin")
	public String tin;

	/**
	 * The tread.
	 */
	@Expose
	@SerializedName("tread")
	public TyreTread tread;

	/**
	 * Related brand of this tire.
	 */
	@Expose
	@SerializedName("brand")
	public Brand2 brand;

	/**
	 * Position of this tire.
	 */
	@Expose
	@SerializedName("position")
	public Ranking position;

	/**
	 * The tire rfid.
	 */
	@Expose
	@SerializedName("rfid")
	public String rfid;

	/**
	 * The tire tpms.
	 */
	@Expose
	@SerializedName("tpms")
	public String tpms;

	/**
	 * The tire tms.
	 */
	@Expose
	@SerializedName("tms")
	public String tms;

	/**
	 * Related product of this tire.
	 */
	@Expose
	@SerializedName("product")
	public TyreProduct product;

	/**
	 * Related vehicle.
	 */
	@Expose
	@SerializedName("vehicle")
	public Vehicle2 vehicle;

	/**
	 * <p> Axle and casing rank of a tire.
	 */
	public static final class Ranking implements Dto
		{
		/**
		 * Axle rank value.
		 */
		@Expose
		@SerializedName("axleRank")
		public Integer axleRank;

		/**
		 * Casing rank value.
		 */
		@Expose
		@SerializedName("casingRank")
		public Integer casingRank;
		}
	}
