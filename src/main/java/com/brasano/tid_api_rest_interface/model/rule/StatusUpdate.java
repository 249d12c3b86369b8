/*
 * A string code with the time it was set; updatedAt is parsed by whichever Date adapter the Gson
 * in use has registered.
 */
package com.brasano.tid_api_rest_interface.model.rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.Date;

public final class StatusUpdate implements Dto {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("updatedAt")
    @Expose
    public Date updatedAt;

}
