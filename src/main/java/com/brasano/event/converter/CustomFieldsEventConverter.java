/*
 * Adds a key-value custom field map to the base event conversion, with the type defaulting to
 * CUSTOM_FIELDS. Reading copies the DTO's customFields array into a HashMap after the base fields
 * are read. Writing turns the map back into a KeyValue array after the base output. equals and
 * hashCode extend the base versions with the map.
 */
package com.brasano.event.converter;

import com.brasano.event.model.ConvoyEventType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.KeyValue;
import com.brasano.tid_api_rest_interface.observation.EventsObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event format converter to Dto class handling customfields event
 */
public class CustomFieldsEventConverter extends BaseEventConverter {

    /**
     * Additional field MAP
     */
    private Map<String, Object> customFields;

    public CustomFieldsEventConverter() {
        // A freshly built converter is a CUSTOM_FIELDS event, which the base populateDto skips
        // when it writes the events array.
        this.type = ConvoyEventType.CUSTOM_FIELDS;
    }

    @Override
    protected final void fromDtoDetails(Dto dto) {
        super.fromDtoDetails(dto);

        if (!(dto instanceof EventsObservation)) {
            return;
        }

        final EventsObservation observation = (EventsObservation) dto;

        if ((observation.customFields != null) && (observation.customFields.length > 0)) {
            // This runs after super, so a non-empty array overrides any type the base read from
            // events. Duplicate keys keep the last value. An empty or null array leaves the map as
            // it was.
            this.type = ConvoyEventType.CUSTOM_FIELDS;
            this.customFields = new HashMap<>();

            for (final KeyValue keyValue : observation.customFields) {
                customFields.put(keyValue.key, keyValue.value);
            }
        }
    }

    @Override
    protected final void populateDto(SubjectObservation subjectObservation) {
        super.populateDto(subjectObservation);

        if (!(subjectObservation instanceof EventsObservation)) {
            return;
        }

        final EventsObservation observation = (EventsObservation) subjectObservation;

        if ((customFields != null) && (!customFields.isEmpty())) {
            final List<KeyValue> keyValues = new ArrayList<>();

            // HashMap iteration order means the output array need not follow the order the fields
            // were read in.
            for (final Map.Entry<String, Object> entry : customFields.entrySet()) {
                keyValues.add(new KeyValue(entry.getKey(), entry.getValue()));
            }

            observation.customFields = keyValues.toArray(new KeyValue[keyValues.size()]);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only objects of exactly this class can be equal, and the base comparison must pass
        // before the maps are compared.
        if (!super.equals(o)) return false;

        final CustomFieldsEventConverter that = (CustomFieldsEventConverter) o;

        return customFields != null ? customFields.equals(that.customFields) : that.customFields == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (customFields != null ? customFields.hashCode() : 0);
        return result;
    }
}
