/*
 * Base record for every observation kind: an identifier, the observing device, the sending user,
 * the time, a position, a transaction number and custom key/value fields. Gson writes identifier,
 * observer, sender and transaction under the shorter keys id, observedBy, sentBy and tx, so
 * renaming these fields does not change the JSON.
 */
package com.brasano.tid_api_rest_interface.observation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceIdentifierBase;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.UserIdentifierBase;
import com.brasano.tid_api_rest_interface.model.GeoPosition;
import com.brasano.tid_api_rest_interface.model.KeyValue;

import java.util.Date;

public class Observation implements Dto {
    @Expose
    @SerializedName("id")
    public String identifier;
    @Expose
    @SerializedName("observedAt")
    public Date observedAt;
    @Expose
    @SerializedName("observedBy")
    public DeviceIdentifierBase observer;
    @Expose
    @SerializedName("sentBy")
    public UserIdentifierBase sender;
    @Expose
    @SerializedName("geolocation")
    public GeoPosition geolocation;
    /**
     * Boxed Integer, so an absent transaction number stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("tx")
    public Integer transaction;
    @Expose
    @SerializedName("customFields")
    public KeyValue[] customFields;
}
