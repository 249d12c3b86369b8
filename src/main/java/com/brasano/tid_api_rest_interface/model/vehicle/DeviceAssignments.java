/*
 * Wraps a list of DeviceAssignment entries under the JSON key "devices"; each entry ties a device
 * string to an integer axle position, a half-axle position given as a string and an integer casing
 * position.
 */
package com.brasano.tid_api_rest_interface.model.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.List;

public final class DeviceAssignments implements Dto {

    public static final class DeviceAssignment implements Dto {

        @SerializedName("device")
        @Expose
        public String device;

        @SerializedName("axlePosition")
        @Expose
        public Integer axlePosition;

        @SerializedName("halfAxlePosition")
        @Expose
        public String halfAxlePosition;

        @SerializedName("casingPosition")
        @Expose
        public Integer casingPosition;

    }

    @SerializedName("devices")
    @Expose
    public List<DeviceAssignment> devices;

}
