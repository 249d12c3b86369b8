/*
 * Scope part of a RuleConfig: a list of vehicle groups and a list of TreadCode axle types, each
 * left null rather than empty when its key is missing from the JSON.
 */
package com.brasano.tid_api_rest_interface.model.rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.TreadCode;
import com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup;

import java.util.List;

public final class Perimeter implements Dto {

    @SerializedName("vehicleGroups")
    @Expose
    public List<VehicleGroup> vehicleGroups;

    @SerializedName("axleTypes")
    @Expose
    public List<TreadCode> axleTypes;

}
