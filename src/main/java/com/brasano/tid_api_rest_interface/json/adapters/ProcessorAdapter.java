package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyEvent;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyStatus;
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;

import java.lang.reflect.Type;

/**
 * Gives ConvoyEvent the same simple and verbose forms as ProcessAdapter; the verbose object also
 * uses the key "process".
 */
final class ProcessorAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Extract Processor status from json representation.
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param type the expected output type
     * @param context the parser s context (unused)
     * @return the corresponding POJO (new instance)
     */
    @Override
    public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context)
        throws JsonParseException {
        // handles simple and verbose formats
        ConvoyEvent value = new ConvoyEvent();

        // The verbose form is recognised only by its qualifier key. An object without one falls
        // through, and getAsString then throws.
        if (element.isJsonObject() && element.getAsJsonObject().has("qualifier")) {

            JsonObject object = element.getAsJsonObject();

            value.setStatus(ItemStatus.valueOf(object.get("qualifier").getAsString()));

            // Rebinding element lets the single parse below serve both formats.
            element = object.get("process");
        }

       // The text must equal a ConvoyStatus name exactly, or valueOf throws
       // IllegalArgumentException. In the simple form no status is set here.
       value.convoyStatus = ConvoyStatus.valueOf(element.getAsString());

        return value;
    }

    /**
     * Serialize the convoy status as a plain value when the item status is SEEN, otherwise
     * as an object holding the item status and the convoy status.
     *
     * @param object the source object to serialise
     * @param type the expected source type (unused)
     * @param context the serializer context
     * @return the corresponding json representation
     * @see JsonSerializer#serialize(Object, Type, JsonSerializationContext)
     */
    @Override
    public final JsonElement serialize(Object object,
                                       Type type,
                                       JsonSerializationContext context) {

        // The status must be non-null, since equals is called on it below.
        ConvoyEvent input = (ConvoyEvent) object;

        // handle simple and verbose format
        if (input.getStatus().equals(ItemStatus.SEEN)) {

            return new JsonPrimitive(input.convoyStatus.name());
        }

        // Reached only when the status is not SEEN, so the qualifier check below always adds it.
        JsonObject json = new JsonObject();

        // add item status
        ItemStatus qualifier = input.getStatus();

        if (ItemStatus.SEEN != qualifier) {

            json.add("qualifier", context.serialize(qualifier));
        }

        // add convoy status
        json.add("process", context.serialize(input.convoyStatus));

        return json;
    }
}
