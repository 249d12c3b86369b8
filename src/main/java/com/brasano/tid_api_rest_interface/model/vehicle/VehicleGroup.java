/*
 * Named vehicle group with an id, a description and a vehicleCount integer; Perimeter and Vehicle2
 * both hold lists of it, and absent keys stay null.
 */
package com.brasano.tid_api_rest_interface.model.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public final class VehicleGroup implements Dto {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("vehicleCount")
    @Expose
    public Integer vehicleCount;

}
