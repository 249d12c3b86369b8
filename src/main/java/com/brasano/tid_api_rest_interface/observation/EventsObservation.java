/*
 * Observation about one device, given by its DeviceIdentifier subject, that adds an array of
 * convoy events read from and written to the JSON key events.
 */
package com.brasano.tid_api_rest_interface.observation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceIdentifier;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyEvent;

public class EventsObservation extends SubjectObservation<DeviceIdentifier> {
    @Expose
    @SerializedName("events")
    public ConvoyEvent[] events;
}
