/*
 * Converts CodePair objects to and from a JSON object with the two string members "codeCt" and
 * "codePmr", copying the fields directly in both directions.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.CodePair;

import java.lang.reflect.Type;

/**
 * A code adapter.
 */
public final class CodeAdapter extends AbstractValueAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

    /**
     * Package-private constructor.
     */
    CodeAdapter() {
    }

    @Override
    public Object deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        // The input must be a JSON object, and both keys must be present: JsonObject.get returns
        // null for a missing key, so getAsString then throws instead of leaving the field null.
        final CodePair pair = new CodePair();
        final JsonObject object = pJson.getAsJsonObject();
        pair.codeCt = object.get("codeCt").getAsString();
        pair.codePmr = object.get("codePmr").getAsString();
        return pair;
    }

    @Override
    public JsonElement serialize(final Object pObject, final Type pType, final JsonSerializationContext pSerializer) {
        final CodePair pair = (CodePair) pObject;
        final JsonObject object = new JsonObject();
        // A null field goes through the context as a JSON null element; it is not dropped from the
        // object here.
        object.add("codeCt", pSerializer.serialize(pair.codeCt));
        object.add("codePmr", pSerializer.serialize(pair.codePmr));
        return object;
    }
}
