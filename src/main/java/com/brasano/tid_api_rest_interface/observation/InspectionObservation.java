/*
 * Observation about one tire casing, identified by a CasingIdentifier subject, that gathers what
 * is reported for it in one record: tire operation events, a sensor mount event, single stock,
 * out-of-store, use, swap and no-use items, defect descriptions, mileage, pressure, depth holders
 * and temperature. Each field is public and independent of the others, and stays null when the
 * JSON lacks its key. Gson maps the fields through their SerializedName keys, which here match the
 * field names.
 */
package com.brasano.tid_api_rest_interface.observation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingIdentifier;
import com.brasano.tid_api_rest_interface.model.DescriptionValue;
import com.brasano.tid_api_rest_interface.model.DepthHolder;
import com.brasano.tid_api_rest_interface.model.KilometerLength;
import com.brasano.tid_api_rest_interface.model.PressureMeasure;
import com.brasano.tid_api_rest_interface.model.TemperatureMeasure;
import com.brasano.tid_api_rest_interface.observation.item.NoUseItem;
import com.brasano.tid_api_rest_interface.observation.item.OutStoreItem;
import com.brasano.tid_api_rest_interface.observation.item.StockItem;
import com.brasano.tid_api_rest_interface.observation.item.SwapItem;
import com.brasano.tid_api_rest_interface.observation.item.TireOperationEvent;
import com.brasano.tid_api_rest_interface.observation.item.TireSensorEvent;
import com.brasano.tid_api_rest_interface.observation.item.UseItem;

public class InspectionObservation extends SubjectObservation<CasingIdentifier> {
    @Expose
    @SerializedName("events")
    public TireOperationEvent[] events;
    @Expose
    @SerializedName("mount")
    public TireSensorEvent mount;
    @Expose
    @SerializedName("stock")
    public StockItem stock;
    @Expose
    @SerializedName("outStore")
    public OutStoreItem outStore;
    @Expose
    @SerializedName("use")
    public UseItem use;
    @Expose
    @SerializedName("swap")
    public SwapItem swap;
    @Expose
    @SerializedName("noUse")
    public NoUseItem noUse;
    @Expose
    @SerializedName("defects")
    public DescriptionValue[] defects;
    @Expose
    @SerializedName("mileage")
    public KilometerLength mileage;
    @Expose
    @SerializedName("pressure")
    public PressureMeasure pressure;
    @Expose
    @SerializedName("rtds")
    public DepthHolder[] rtds;
    @Expose
    @SerializedName("temperature")
    public TemperatureMeasure temperature;
    /**
     * Expose(serialize = false): a Gson instance that honours Expose fills this from incoming JSON
     * but leaves it out when writing, so the value exists only on the reading side; locationName
     * below behaves the same.
     */
    @Expose(serialize = false)
    @SerializedName("registrationNumber")
    public String registrationNumber;
    @Expose(serialize = false)
    @SerializedName("locationName")
    public String locationName;
}
