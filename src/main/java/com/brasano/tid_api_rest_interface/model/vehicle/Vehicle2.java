/*
 * Vehicle record bound from JSON, gathering identity fields, axle layout, groups, sites, alerts,
 * tyres, device positions and the latest check and mileage. Several Java field names differ from
 * their JSON keys, so the @SerializedName values, not the field names, must match the payload.
 */
package com.brasano.tid_api_rest_interface.model.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.TagCodes;
import com.brasano.tid_api_rest_interface.a.a.Alert;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.a.c.Site;
import com.brasano.tid_api_rest_interface.a.e.TyrePosition;
import com.brasano.tid_api_rest_interface.dto.catalog.SpeedCode;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;

import java.util.Date;
import java.util.List;

public final class Vehicle2 implements Dto {

    /**
     * Wraps the check time in an object, so the JSON shape is "last_check": {"timestamp": ...}
     * rather than a bare date.
     */
    public static final class LastCheck implements Dto {
        @SerializedName("timestamp")
        @Expose
        public Date timestamp;
    }

    @SerializedName("id")
    @Expose
    public String vehicleId;

    @SerializedName("type")
    @Expose
    public SpeedCode type;

    @SerializedName("registrationNumber")
    @Expose
    public String registrationNumber;

    @SerializedName("customCode")
    @Expose
    public String customCode;

    /**
     * Bound from the key spelled "idFunctionnal"; changing that annotation value would stop this
     * field from binding.
     */
    @SerializedName("idFunctionnal")
    @Expose
    public TagCodes functionalId;

    @SerializedName("axles")
    @Expose
    public List<AxleConfig> axles;

    @SerializedName("groups")
    @Expose
    public List<VehicleGroup> groups;

    @SerializedName("locations")
    @Expose
    public List<Site> locations;

    @SerializedName("alerts")
    @Expose
    public List<Alert> alerts;

    @SerializedName("last_check")
    @Expose
    public LastCheck lastCheck;

    /**
     * The vehicle's latest mileage observation, read by the mileage event built from it.
     */
    @SerializedName("last_mileage")
    @Expose
    public VehicleObservation lastMileage;

    @SerializedName("tyres")
    @Expose
    public List<Tyre> tyres;

    @SerializedName("devices")
    @Expose
    public List<TyrePosition> devices;

}
