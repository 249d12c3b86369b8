/*
 * Reads and writes simple value holders. Reading instantiates the registered class and fills it
 * through the inherited deserializeValue, taking either the bare element or the "value" member of
 * an object. Writing only ever produces a bare JSON primitive.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.ValueAccessor;

import java.lang.reflect.Type;

/**
 * A value adapter.
 */
final class ValueAdapter extends AbstractValueAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

    /**
     * Parses a value.
     * 
* @param pJson Json element
* @param pType Type
* @param pDeserializer Context 
* @return value 
     */
    private static ValueAccessor<Integer> parseValue(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        ValueAccessor<Integer> value = null;
        try {
            // The Integer type argument is not checked at runtime, so holders of other value types
            // pass through this cast unchanged.
            value = (ValueAccessor<Integer>) ((Class<?>) pType).newInstance();
        } catch (InstantiationException e) {
            throw new JsonParseException(e);
        } catch (IllegalAccessException e) {
            throw new JsonParseException(e);
        }

        if (pJson.isJsonObject()) {
            final JsonObject object = pJson.getAsJsonObject();
            // An object without a "value" key leaves the holder as its constructor made it, so
            // both {} and {"value":7} read without error.
            if (object.get("value") != null) {
                deserializeValue(pDeserializer, value, object.get("value"));
            }
        } else {
            deserializeValue(pDeserializer, value, pJson);
        }

        if (value == null) {
            throw new JsonParseException(pJson.toString());
        }

        return value;

    }

    @Override
    public Object deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        return parseValue(pJson, pType, pDeserializer);
    }

    @Override
    public JsonElement serialize(final Object pObject, final Type pType, final JsonSerializationContext pSerializer) {
        final ValueAccessor value = (ValueAccessor) pObject;
        if (value.getValue() != null) {
            final Class<?> type = value.getType();
            // Only Double, Long, Integer and String value types produce output; for example, an
            // Integer holder with 7 writes 7, which reads back from 7 or {"value":7}.
            if (Double.class.equals(type) || Long.class.equals(type) || Integer.class.equals(type)) {
                return new JsonPrimitive((Number) value.getValue());
            } else if (String.class.equals(type)) {
                return new JsonPrimitive((String) value.getValue());
            }
        }

        // A null value, or any value type other than the four above, gives a null element.
        return null;
    }
}
