/*
 * Gson adapter mapping a TemperatureItem to one JSON object: the casing identifier's own
 * serialized fields, plus a "mountPoint" member for the rank and an optional "qualifier" for the
 * status. Serializing omits the qualifier when the status is SEEN, and deserializing restores SEEN
 * when it is absent, so the two directions agree.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingIdentifier;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;
import com.brasano.tid_api_rest_interface.observation.item.TemperatureItem;

import java.lang.reflect.Type;

final class MountPointTypeAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer
{
    @Override
    public final Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
    {
        TemperatureItem observation = new TemperatureItem();

        // The whole object, mountPoint and qualifier included, is handed to the context to build
        // the CasingIdentifier; this adapter then reads its own two members from the same object.
        final CasingIdentifier casingIdentifier = context.deserialize(json, CasingIdentifier.class);
        observation.subject = casingIdentifier;

        // Gson throws IllegalStateException here if the element isn't a JSON object.
        JsonObject complexRef = json.getAsJsonObject();

        final AxleTyreRank fixation = context.deserialize(complexRef.get("mountPoint"), AxleTyreRank.class);
        observation.mountPoint = fixation;

        final ItemStatus status = complexRef.has("qualifier") ? //
            context.<ItemStatus> deserialize(complexRef.get("qualifier"), ItemStatus.class) : //
            ItemStatus.SEEN; // Implicit
        observation.setStatus(status);

        return observation;
    }

    @Override
    public final JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context)
    {
        TemperatureItem mountPoint = (TemperatureItem) src;

        // The cast requires the subject to serialize to a JSON object; the mountPoint and
        // qualifier members are added onto it.
        final JsonObject elementObject = (JsonObject) context.serialize(mountPoint.subject);
        elementObject.add("mountPoint", context.serialize(mountPoint.mountPoint));

        // Add qualifier if state is not seen
        if (mountPoint.getStatus() != ItemStatus.SEEN)
            elementObject.add("qualifier", context.serialize(mountPoint.getStatus()));

        return elementObject;
    }
}
