/*
 * One event on a tyre: an event type string, the tyre and product UUID strings and the time it
 * occurred, which is read from the JSON key "at".
 */
package com.brasano.tid_api_rest_interface.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.Date;

public final class TyreEvent implements Dto {

    @SerializedName("event")
    @Expose
    public String eventType;

    @SerializedName("tyreUuid")
    @Expose
    public String tyreUuid;

    @SerializedName("productUuid")
    @Expose
    public String productUuid;

    @SerializedName("at")
    @Expose
    public Date occurredAt;

}
