/*
 * Maps a map of custom key/value pairs to and from the customFields array of a VehicleObservation,
 * on top of the subject, event type and registration handling in BaseEvent. Reading and writing
 * both run the parent step first, so the custom-field logic can override the event type the parent
 * derived. Equality and hashing extend the parent's with the map.
 */
package com.brasano.event2;

import com.brasano.event.model.PassageEventType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;
import com.brasano.tid_api_rest_interface.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom fields
 */
public class CustomFieldsEvent extends BaseEvent {

    /** Custom (key, value) pairs */
    private Map<String, Object> customFields;

    /**
     * Constructor
     */
    public CustomFieldsEvent() {
        // A new instance reports the custom-fields type before any DTO has been read.
        type = PassageEventType.CUSTOM_FIELDS;
    }

    @Override
    protected final void fromDtoDetails(Dto dto) {
        super.fromDtoDetails(dto);

        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            if (vehicleObservation.customFields != null && vehicleObservation.customFields.length > 0) {
                // This replaces any type the parent took from the events array, but only when at
                // least one custom field is present.
                this.type = PassageEventType.CUSTOM_FIELDS;
                // A new map replaces any earlier one, so fields from a previous read are dropped
                // rather than merged.
                this.customFields = new HashMap<String, Object>();

                for (KeyValue item : vehicleObservation.customFields) {
                    // With duplicate keys the later pair wins; for example [(a,1),(a,2)] becomes
                    // {a=2}.
                    this.customFields.put(item.key, item.value);
                }
            }
        }
    }

    @Override
    protected final void populateDto(SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            // A null or empty map leaves the DTO's customFields as they were.
            if (customFields != null && !customFields.isEmpty()) {
                List<KeyValue> keyValueList = new ArrayList<KeyValue>();

                for (Map.Entry<String, Object> entry : this.customFields.entrySet()) {
                    keyValueList.add(new KeyValue(entry.getKey(), entry.getValue()));
                }

                // The array order follows HashMap iteration, so it need not match the order the
                // pairs were read in.
                vehicleObservation.customFields = keyValueList.toArray(new KeyValue[keyValueList.size()]);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        CustomFieldsEvent that = (CustomFieldsEvent) o;

        // Map equality compares entries regardless of their order.
        return customFields != null ? customFields.equals(that.customFields) : that.customFields == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (customFields != null ? customFields.hashCode() : 0);
        return result;
    }
}
