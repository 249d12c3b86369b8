/*
 * Describes one entry of a vehicle's axle list: its position, how many tires it carries and a
 * TreadCode type, each read from the matching JSON key.
 */
package com.brasano.tid_api_rest_interface.model.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.TreadCode;

public final class AxleConfig implements Dto {

    @SerializedName("position")
    @Expose
    public Integer position;

    @SerializedName("tireCount")
    @Expose
    public Integer tireCount;

    @SerializedName("type")
    @Expose
    public TreadCode type;

}
