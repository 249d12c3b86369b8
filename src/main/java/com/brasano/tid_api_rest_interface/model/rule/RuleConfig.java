/*
 * Rule configuration combining a StatusUpdate, its Perimeter and a list of MeasureValue
 * parameters; keys absent from the JSON leave their fields null.
 */
package com.brasano.tid_api_rest_interface.model.rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.List;

public final class RuleConfig implements Dto {

    @SerializedName("rule")
    @Expose
    public StatusUpdate rule;

    @SerializedName("perimeter")
    @Expose
    public Perimeter perimeter;

    @SerializedName("parameters")
    @Expose
    public List<MeasureValue> parameters;

}
