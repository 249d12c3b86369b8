/*
 * Picks the concrete Observation class from the keys inside the "subject" object, then re-reads
 * the whole JSON as that class with the adapter's gson field. The first subject key, in the
 * object's order, that starts with "casing", "device" or "vehicle" selects InspectionObservation,
 * EventsObservation or VehicleObservation. An observation without "subject" becomes a
 * SimpleObservation. Those classes have no adapter of their own in GsonFactory, so the nested
 * fromJson call does not come back here.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.observation.EventsObservation;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.Observation;
import com.brasano.tid_api_rest_interface.observation.SimpleObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * A subject adapter. 
 */
final class SubjectAdapter extends AbstractValueAdapter implements JsonDeserializer<Observation>,
    JsonSerializer<Observation> {

    @Override
    public Observation deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        Observation observation = null;
        final JsonObject observJson = pJson.getAsJsonObject();
        // "subject" must itself be a JSON object, because getAsJsonObject throws for any other
        // element.
        if (observJson.has("subject")) {
            boolean findIt = false;
            // find subject
            final Iterator<Map.Entry<String, JsonElement>> iterator = observJson.get("subject")
                .getAsJsonObject().entrySet().iterator();
            // Keys matching none of the prefixes are skipped; if none matches, the loop ends with
            // observation still null and null is returned. For example, subject keys deviceId
            // followed by casingId give an EventsObservation.
            while (iterator.hasNext() && !findIt) {
                final String fieldName = iterator.next().getKey();
                if (fieldName.startsWith("casing")) {
                    findIt = true;
                    observation = gson.fromJson(observJson, InspectionObservation.class);
                } else if (fieldName.startsWith("device")) {
                    findIt = true;
                    observation = gson.fromJson(observJson, EventsObservation.class);
                } else if (fieldName.startsWith("vehicle")) {
                    findIt = true;
                    observation = gson.fromJson(observJson, VehicleObservation.class);
                }
            }
        } else {
            observation = gson.fromJson(observJson, SimpleObservation.class);
        }
        return observation;
    }

    @Override
    public JsonElement serialize(final Observation pObservation, final Type pType,
        final JsonSerializationContext pSerializer) {
        return pSerializer.serialize(pObservation);
    }
}
