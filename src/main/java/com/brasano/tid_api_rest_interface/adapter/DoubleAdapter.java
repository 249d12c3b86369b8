/*
 * Gson adapter for Double that turns a value it cannot read as a number into null rather than
 * failing, and writes doubles back as plain JSON numbers.
 */
package com.brasano.tid_api_rest_interface.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class DoubleAdapter implements JsonDeserializer<Double>, JsonSerializer<Double> {

    private static Double parseDouble(JsonElement json) throws JsonParseException {
        try {
            // A string primitive "12.5" gives 12.5, while "n/a" raises NumberFormatException and
            // gives null; other exceptions are not caught here.
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public final Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseDouble(json);
    }

    @Override
    public final JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
