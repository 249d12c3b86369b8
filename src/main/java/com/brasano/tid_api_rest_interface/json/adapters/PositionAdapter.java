/*
 * Chooses the concrete DepthHolder class from the keys of the incoming JSON object and lets the
 * context read the object as that class; writing goes straight through the context by the value's
 * runtime class.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.AbscissaDepth;
import com.brasano.tid_api_rest_interface.model.DepthHolder;
import com.brasano.tid_api_rest_interface.model.GrooveDepth;

import java.lang.reflect.Type;

/**
 * A position adapter.
 */
final class PositionAdapter extends AbstractValueAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

    @Override
    public Object deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        Class<?> type = null;
        final JsonObject object = pJson.getAsJsonObject();
        // "abscissa" is checked first, so an object holding both "abscissa" and "depth" becomes an
        // AbscissaDepth, while "groove" or "depth" without "abscissa" gives GrooveDepth.
        if (object.has("abscissa")) {
            type = AbscissaDepth.class;
        } else if (object.has("groove") || object.has("depth")) {
            type = GrooveDepth.class;
        } else {
            throw new JsonParseException("Abscissa, groove or depth are mandatory.");
        }

        // Neither concrete class has an adapter of its own in GsonFactory, so the context reads it
        // reflectively rather than calling back into this method.
        return (DepthHolder) pDeserializer.deserialize(object, type);
    }

    @Override
    public JsonElement serialize(final Object pObject, final Type pType, final JsonSerializationContext pSerializer) {
        return pSerializer.serialize((DepthHolder) pObject);
    }
}
