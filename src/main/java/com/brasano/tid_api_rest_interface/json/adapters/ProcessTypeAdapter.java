/*
 * Gson adapter for PassageItem with two JSON shapes: a bare string naming the PassageType when the
 * status is SEEN, or an object with "qualifier" and "process" members otherwise. Deserialization
 * accepts both, unwrapping the object first and then parsing the type from the remaining string.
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
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;
import com.brasano.tid_api_rest_interface.observation.item.PassageItem;
import com.brasano.tid_api_rest_interface.observation.item.PassageType;

import java.lang.reflect.Type;

final class ProcessTypeAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer
{
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        PassageItem deserialized = null;

        PassageItem processValue = new PassageItem();
        deserialized = processValue;

        // Is there a data qualifier ?
        if (json.isJsonObject() && json.getAsJsonObject().has("qualifier"))
        {
            // An object is unwrapped only when it has a qualifier; an object without one reaches
            // getAsString below and Gson throws.
            JsonObject complexProcessElement = json.getAsJsonObject();
            // valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
            processValue.setStatus(ItemStatus.valueOf(complexProcessElement.get("qualifier").getAsString()));

            json = complexProcessElement.get("process");
        }

        // The same valueOf rule applies to the passage type; in the bare-string form the status
        // keeps the PassageItem's initial value.
        processValue.passageType = PassageType.valueOf(json.getAsString());

        return deserialized;
    }

    // --------------------------------------------------------------------------------------------

    @Override
    public final JsonElement serialize(final Object src, Type typeOfSrc, JsonSerializationContext context)
    {
        PassageItem process = (PassageItem) src;

        // A SEEN item serializes to just its type's name as a string, while any other status
        // yields an object with "qualifier" and "process" members.
        if (process.getStatus().equals(ItemStatus.SEEN))
            return new JsonPrimitive(process.passageType.name());
        else
        {
            JsonObject processObject = new JsonObject();
            ItemStatus eventQualifier = process.getStatus();

            // do we have to add qualifier ?
            if (ItemStatus.SEEN != eventQualifier)
                processObject.add("qualifier", context.serialize(process.getStatus()));

            processObject.add("process", context.serialize(process.passageType));

            return processObject;
        }
    }
}
