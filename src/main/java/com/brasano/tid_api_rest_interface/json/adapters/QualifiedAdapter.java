/*
 * Reads and writes status-carrying items as one flat JSON object holding the item's identifier tag
 * plus an optional "qualifier" key. Reading builds the requested class, lets the context parse the
 * same object as an Identifier, then sets the status. Writing starts from the identifier's JSON
 * and adds the status only when it differs from SEEN. SEEN is also the default on read, so a SEEN
 * item round-trips with no qualifier key.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.Identifier;
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;
import com.brasano.tid_api_rest_interface.observation.item.SubjectAware;

import java.lang.reflect.Type;

/**
 * A qualified adapter.
 */
final class QualifiedAdapter extends AbstractValueAdapter implements JsonDeserializer<Object>,
    JsonSerializer<Object> {

    /**
     * Parses a qualified value.
     * 
* @param pJson JSON element
* @param pType Qualified type
* @param pDeserializer Deserialisation context 
* @return qualified value 
     */
    private static SubjectAware parseQualifiedValue(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        SubjectAware value = null;
        try {
            // pType must be a concrete Class with an accessible no-argument constructor;
            // instantiation failures are rethrown as JsonParseException.
            value = (SubjectAware) ((Class<?>) pType).newInstance();
            // The whole object, qualifier included, is parsed as an Identifier, which GsonFactory
            // routes to TaggedValueAdapter. That parser looks only for registered tag keys, so the
            // extra "qualifier" key is ignored unless it is one of them.
            final Identifier vAcc = pDeserializer.deserialize(pJson, Identifier.class);
            value.setSubject(vAcc);

            final JsonObject object = pJson.getAsJsonObject();
            final ItemStatus qualifier = object.has("qualifier")
                ? (ItemStatus) pDeserializer.deserialize(
                    object.get("qualifier"),
                    ItemStatus.class) : ItemStatus.SEEN;
            value.setStatus(qualifier);
        } catch (InstantiationException e) {
            throw new JsonParseException(e);
        } catch (IllegalAccessException e) {
            throw new JsonParseException(e);
        }

        return value;
    }

    @Override
    public Object deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        return parseQualifiedValue(pJson, pType, pDeserializer);
    }

    @Override
    public JsonElement serialize(final Object pObject, final Type pType, final JsonSerializationContext pSerializer) {
        final SubjectAware o = (SubjectAware) pObject;
        final JsonObject object = (JsonObject) pSerializer.serialize(o.getSubject());
        // Omitting SEEN mirrors the default used when reading, so leaving this out would not
        // change the status seen after a round trip.
        if (o.getStatus() != ItemStatus.SEEN) {
            object.add("qualifier", pSerializer.serialize(o.getStatus()));
        }
        return object;
    }
}
