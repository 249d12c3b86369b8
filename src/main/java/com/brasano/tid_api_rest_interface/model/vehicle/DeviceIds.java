/*
 * Carries only a list of device strings under the JSON key "devices".
 */
package com.brasano.tid_api_rest_interface.model.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.List;

public final class DeviceIds implements Dto {

    @SerializedName("devices")
    @Expose
    public List<String> devices;

}
