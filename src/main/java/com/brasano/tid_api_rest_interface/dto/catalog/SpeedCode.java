/*
 * Gson-mapped holder of one public string, marked @Expose and kept under the JSON key code.
 */
package com.brasano.tid_api_rest_interface.dto.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public final class SpeedCode implements Dto
{
    @Expose
    @SerializedName("code")
    public String code;
}
