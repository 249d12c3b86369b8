/*
 * Observation about one vehicle, carrying passage items and a mileage; the registration number
 * uses Expose(serialize = false), so a Gson instance honouring Expose reads it from JSON but never
 * writes it.
 */
package com.brasano.tid_api_rest_interface.observation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;
import com.brasano.tid_api_rest_interface.model.KilometerLength;
import com.brasano.tid_api_rest_interface.observation.item.PassageItem;

public class VehicleObservation extends SubjectObservation<VehicleIdentifier> {
    @Expose
    @SerializedName("events")
    public PassageItem[] events;
    @Expose
    @SerializedName("mileage")
    public KilometerLength mileage;
    @Expose(
            serialize = false
    )
    @SerializedName("registrationNumber")
    public String registrationNumber;
}
