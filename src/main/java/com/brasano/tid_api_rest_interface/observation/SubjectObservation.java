/*
 * Observation tied to one subject whose identifier type is fixed by the subclass through S, with
 * arrays of tire data items under associates and disassociation items under disassociates; Gson
 * resolves S from the subclass's declared parent type when reading JSON.
 */
package com.brasano.tid_api_rest_interface.observation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.Identifier;
import com.brasano.tid_api_rest_interface.observation.item.Disassociation;
import com.brasano.tid_api_rest_interface.observation.item.TireData;

public class SubjectObservation<S extends Identifier> extends Observation {
    @Expose
    @SerializedName("subject")
    public S subject;
    @Expose
    @SerializedName("associates")
    public TireData[] associates;
    @Expose
    @SerializedName("disassociates")
    public Disassociation[] disassociates;
}
