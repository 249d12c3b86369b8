/*
 * Tread details read from JSON: a pattern string, width and depth as Doubles, a Brand2 brand and
 * ribNumber as a single Integer, so a JSON array in ribNumber cannot bind to this class.
 */
package com.brasano.tid_api_rest_interface.model.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.Brand2;

public final class TyreTread implements Dto {

    @SerializedName("pattern")
    @Expose
    public String pattern;

    @SerializedName("width")
    @Expose
    public Double width;

    @SerializedName("depth")
    @Expose
    public Double depth;

    @SerializedName("brand")
    @Expose
    public Brand2 brand;

    @SerializedName("ribNumber")
    @Expose
    public Integer ribNumber;

}
