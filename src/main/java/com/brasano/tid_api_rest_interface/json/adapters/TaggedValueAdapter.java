/*
 * Maps identifiers to single-tag JSON objects of the form {tag: value}, with
 * IdentifierRegistry.getClasses() supplying the tag-to-class table in both directions. Reading
 * scans the registry for the first tag the object contains, builds that identifier class and its
 * value holder, and fills the holder through the inherited deserializeValue. Writing looks up the
 * tag whose class equals the identifier's exact runtime class and emits it through serializeValue.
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
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.IdentifierRegistry;
import com.brasano.tid_api_rest_interface.model.ValueAccessor;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A tagged value adapter. 
 */
final class TaggedValueAdapter extends AbstractValueAdapter implements JsonDeserializer<Object>,
    JsonSerializer<Object> {

    /**
     * Parses a tagged value.
     * 
* @param pJson JSON element
* @param pDeserializer Deserialisation context 
* @return tagged value 
     */
    private static Identifier parseTaggedValue(final JsonElement pJson, final JsonDeserializationContext pDeserializer)
        throws JsonParseException {

        Identifier result = null;
        if (pJson.isJsonObject()) {
            final JsonObject object = pJson.getAsJsonObject();
            // When an object carries several registered tags, the registry's iteration order
            // decides which one is read; the others are ignored.
            for (final Map.Entry entry : IdentifierRegistry
                .getClasses()
                .entrySet()) {
                if (object.has((String) entry.getKey())) {
                    try {
                        result = (Identifier) ((Class) entry.getValue()).newInstance();
                        // The holder class comes from the identifier's getType() and needs a
                        // no-argument constructor. For {"k": 5} with "k" registered for class C,
                        // this creates a C and a holder of C's type filled from 5.
                        final ValueAccessor vAcc = (ValueAccessor) result.getType().newInstance();
                        deserializeValue(pDeserializer, vAcc, object.get((String) entry.getKey()));
                        result.setValue(vAcc);
                        return result;
                    } catch (InstantiationException e) {
                        throw new JsonParseException(e);
                    } catch (IllegalAccessException e) {
                        throw new JsonParseException(e);
                    }
                }
            }

        }

        // Reached only when the input is not an object or holds no registered tag; the exception
        // carries the raw JSON text.
        if (result == null) {
            throw new JsonParseException(pJson.toString());
        }

        return result;

    }

    @Override
    public Object deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        return parseTaggedValue(pJson, pDeserializer);
    }

    @Override
    public JsonElement serialize(final Object pObject, final Type pType, final JsonSerializationContext pSerializer) {
        final Identifier value = (Identifier) pObject;
        final Class<?> type = value.getClass();
        for (final Map.Entry entry : IdentifierRegistry.getClasses().entrySet()) {
            // Uses equals rather than isAssignableFrom, so a subclass of a registered class finds
            // no tag and the method returns null.
            if (type.equals(entry.getValue())) {
                return serializeValue(pSerializer, new JsonObject(), (ValueAccessor) value.getValue(),
                    (String) entry.getKey());
            }
        }

        return null;
    }
}
