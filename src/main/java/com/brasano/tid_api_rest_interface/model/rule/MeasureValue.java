/*
 * Pairs a string code with a Double value; a Gson with DoubleAdapter registered for Double turns
 * an unreadable value into null.
 */
package com.brasano.tid_api_rest_interface.model.rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public final class MeasureValue implements Dto {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("value")
    @Expose
    public Double value;

}
