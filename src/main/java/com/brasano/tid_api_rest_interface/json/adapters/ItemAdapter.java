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
import com.brasano.tid_api_rest_interface.observation.item.Disassociation;
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;
import com.brasano.tid_api_rest_interface.observation.item.RecordTypes;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * An adapter to (de)serialize {@link Disassociation} objects according to their declared subclass.
 */
final class ItemAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Deserialize 'Disassociation' by its real 'sub object' type according element json keys and applied value type.
     *
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param context the parser s context
     * @return the corresponding POJO with default values filled within
     * @see #deserialize(JsonElement, Type, JsonDeserializationContext)
     */
    private static Disassociation parseElement(JsonElement element, JsonDeserializationContext context) throws JsonParseException {

        Disassociation item = null;
        String property = null;

        if (element.isJsonObject()) {

            JsonObject object = element.getAsJsonObject();

            // Only the first registered key found in the object counts, and the loop stops there.
            // With several known keys, the map's iteration order decides the subtype.
            for (Map.Entry<String, Class<? extends Disassociation>> entry : RecordTypes.getRecordClasses().entrySet()) {

                if (object.has(entry.getKey())) {

                    property = entry.getKey();

                    try {

                        // The item class and its measurement type need an accessible no-arg
                        // constructor. Reflection failures become JsonParseException.
                        item = entry.getValue().newInstance();

                        // fill field with default value
                        ValueAccessor value = (ValueAccessor) item.getType().newInstance();

                        // The measurement's declared type decides how the property value is
                        // parsed.
                        item.setValue(deserializeValue(context, value, object.get(property)));
                        // A missing qualifier means SEEN, which serialize omits. An unknown name
                        // makes valueOf throw IllegalArgumentException, which is not wrapped.
                        item.setStatus(object.has("qualifier")
                                ? ItemStatus.valueOf(object.get("qualifier").getAsString())
                                : ItemStatus.SEEN);
                    }
                    catch (InstantiationException | IllegalAccessException e) {

                        throw new JsonParseException(e);
                    }

                    break;
                }
            }
        }

        // Reached both for non-object input and for objects with no registered key; the message
        // carries the raw json.
        if (item == null) {

            throw new JsonParseException(element.toString());
        }

        return item;
    }

    /**
     * Deserialize element according element type origin.
     *
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param type the expected output type
     * @param context the parser s context
     * @return the corresponding POJO with default values filled within
     * @see JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)
     */
    @Override
    public final Object deserialize(JsonElement element,
                                    Type type,
                                    JsonDeserializationContext context) throws JsonParseException {

        return parseElement(element, context);
    }

    /**
     * Serialize 'Disassociation' object under the json key registered for its class.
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

        Disassociation input = (Disassociation) object;

        Class<? extends Disassociation> enclosingType = input.getClass();

        // Matching uses exact class equality, so an unregistered subclass finds no entry and ends
        // in the throw below.
        for (Map.Entry<String, Class<? extends Disassociation>> entry : RecordTypes.getRecordClasses().entrySet()) {

            if (enclosingType.equals(entry.getValue())) {

                JsonObject json = new JsonObject();

                // add finality
                ItemStatus qualifier = input.getStatus();

                // SEEN is left out because parseElement restores it when the qualifier is absent.
                if (qualifier != ItemStatus.SEEN) {

                    json.add("qualifier", new JsonPrimitive(qualifier.name()));
                }

                // The registered key becomes the property name. An unsupported measurement type
                // writes no value, so the result holds no registered key.
                json = serializeValue(context, json, (ValueAccessor) input.getValue(), entry.getKey());

                return json;
            }
        }

        // Reached when the class is not registered in getRecordClasses.
        throw new JsonParseException(input.toString());
    }

}
