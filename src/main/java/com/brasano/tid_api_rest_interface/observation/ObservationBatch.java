/*
 * Envelope that sends a list of observations together with the observing device and the time the
 * batch object was created.
 */
package com.brasano.tid_api_rest_interface.observation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceIdentifierBase;

import java.util.Date;
import java.util.List;

public final class ObservationBatch {
    /**
     * Set to the current time by the field initializer during construction; when Gson reads a
     * batch, a sentAt key in the JSON replaces it.
     */
    @Expose
    @SerializedName("sentAt")
    private Date sentAt = new Date();
    @Expose
    @SerializedName("observations")
    public List<Observation> observations;
    @Expose
    @SerializedName("observedBy")
    private DeviceIdentifierBase observedBy;

    public ObservationBatch() {
    }

    private ObservationBatch(List<Observation> observations) {
        this();
        this.observations = observations;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in the batch.
     */
    public ObservationBatch(List<Observation> observations, DeviceIdentifierBase observedBy) {
        this(observations);
        this.observedBy = observedBy;
    }
}
