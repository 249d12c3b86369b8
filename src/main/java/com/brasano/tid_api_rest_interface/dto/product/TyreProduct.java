/*
 * Gson-mapped tyre description holding identifiers, size fields, load and speed indices, tread
 * data and a nested Brand2 object. Every field is public, marked @Expose, and carries a JSON name
 * identical to its Java name.
 */
package com.brasano.tid_api_rest_interface.dto.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.Brand2;

/**
 * This class contains properties designed to identify tyres.
 */
public final class TyreProduct implements Dto {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("barCode")
    public String barCode;

    @Expose
    @SerializedName("internationalProductCode")
    public String internationalProductCode;

    @Expose
    @SerializedName("description")
    public String description;

    /**
     * Boxed types such as Double and Integer let a value absent from the JSON stay null instead of
     * defaulting to 0.
     */
    @Expose
    @SerializedName("width")
    public Double width;

    @Expose
    @SerializedName("loadIndex")
    public Integer loadIndex;

    @Expose
    @SerializedName("speedIndex")
    public String speedIndex;

    @Expose
    @SerializedName("aspectRatio")
    public Integer aspectRatio;

    @Expose
    @SerializedName("rimDiameter")
    public Double rimDiameter;

    @Expose
    @SerializedName("retread")
    public String retread;

    /**
     * Nested object, read and written with Brand2's own id and name keys.
     */
    @Expose
    @SerializedName("brand")
    public Brand2 brand;

    @Expose
    @SerializedName("treadPattern")
    public String treadPattern;

    @Expose
    @SerializedName("treadWidth")
    public Double treadWidth;

    @Expose
    @SerializedName("treadDepth")
    public Double treadDepth;

    @Expose
    @SerializedName("treadRibNumber")
    public Integer treadRibNumber;
}
