/*
 * Gson-mapped sensor reading holding four values as strings; @Expose keeps them handled by a Gson
 * that excludes unannotated fields.
 */
package com.brasano.bib.spotyre.app.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public class SensorReading implements Dto {

    @SerializedName("pressure")
    @Expose
    public String pressure;

    @SerializedName("temperature")
    @Expose
    public String temperature;

    @SerializedName("depth")
    @Expose
    public String depth;

    @SerializedName("distance")
    @Expose
    public String distance;

}
