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
import com.brasano.tid_api_rest_interface.observation.item.TireOperation;
import com.brasano.tid_api_rest_interface.observation.item.TireOperationEvent;

import java.lang.reflect.Type;

/**
 * This {@link TireOperation} (de)serializer adapter support both simple and verbose format.
 */
final class ProcessAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Extract item status and tire operation from the json element.
     *
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param type            the expected output type
     * @param context the parser s context (unused)
     * @return the corresponding POJO (new instance)
     */
    @Override
    public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context)
        throws JsonParseException {
        // handles simple and verbose formats
        TireOperationEvent value = new TireOperationEvent();

        // The verbose form is recognised only by its qualifier key. An object without one falls
        // through, and getAsString then throws.
        if (element.isJsonObject() && element.getAsJsonObject().has("qualifier")) {

            JsonObject object = element.getAsJsonObject();

            value.setStatus(ItemStatus.valueOf(object.get("qualifier").getAsString()));

            // Rebinding element lets the single parse below serve both the plain string and the
            // verbose object.
            element = object.get("process");
        }


        // The text must equal an enum constant name exactly, or valueOf throws
        // IllegalArgumentException. In the simple form no status is set here.
        value.operation = TireOperation.valueOf(element.getAsString());

        return value;
    }

    /**
     * Serialize the tire operation as a plain value when the item status is SEEN, otherwise
     * as an object holding the item status and the operation.
     * @param object the source object to serialise
     * @param type            the expected source type (unused)
     * @param context the serializer context
     * @return the corresponding json representation
     * @see JsonSerializer#serialize(Object, Type, JsonSerializationContext)
     */
    @Override
    public final JsonElement serialize(Object object,
                                       Type type,
                                       JsonSerializationContext context) {

        // The status picks the form: SEEN gives a bare name, anything else gives an object.
        TireOperationEvent input = (TireOperationEvent) object;

        // handle simple and verbose format
        if (ItemStatus.SEEN.equals(input.getStatus())) {

            // simple
            return new JsonPrimitive(input.operation.name());
        }

        // Reached only when the status is not SEEN, so the qualifier check below always adds it.
        JsonObject json = new JsonObject();

        // add item status
        ItemStatus qualifier = input.getStatus();

        if (ItemStatus.SEEN != qualifier) {

            json.add("qualifier", context.serialize(qualifier));
        }

        // add tire operation
        json.add("process", context.serialize(input.operation));

        return json;
    }
}
