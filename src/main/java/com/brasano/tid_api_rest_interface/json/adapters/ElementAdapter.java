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
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;
import com.brasano.tid_api_rest_interface.observation.item.RecordTypes;
import com.brasano.tid_api_rest_interface.observation.item.TireData;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * An adapter to (de)serialize {@link com.brasano.tid_api_rest_interface.observation.item.TireData} abstraction object,
 * according to its declared subclass. Each subclass hold a single field, which contained value depends on sub class type.
 */
final class ElementAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Deserialize 'TireData' by it real 'sub' type according element json keys and applied value type.
     *
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param context the parser s context
     * @return the corresponding POJO with default values filled within
     */
    private static TireData parseElement(JsonElement element, JsonDeserializationContext context) throws JsonParseException {

        TireData data = null;
        String property = null;

        if (element.isJsonObject()) {

            JsonObject object = element.getAsJsonObject();

            // Only the first registered key found in the object counts, and the loop then stops.
            // If the object carries several known keys, the map's iteration order decides the
            // subtype; other keys are ignored.
            for (Map.Entry<String, Class<? extends TireData>> entry : RecordTypes.getDataClasses().entrySet()) {

                if (object.has(entry.getKey())) {

                    property = entry.getKey();

                    try {
                        // Both the data class and its measurement type need an accessible no-arg
                        // constructor. Reflection failures become JsonParseException.
                        data = entry.getValue().newInstance();

                        // fill field with default value
                        ValueAccessor measurement = (ValueAccessor) data.getType().newInstance();

                        // The measurement's declared type decides how the property value is
                        // parsed, e.g. Long reads 42 as 42L.
                        measurement = deserializeValue(context, measurement, object.get(property));

                        data.setValue(measurement);

                        // set item finality
                        ItemStatus status = object.has("qualifier")
                                ? ItemStatus.valueOf(object.get("qualifier").getAsString())
                                : ItemStatus.SEEN;

                        // A missing qualifier means SEEN, which serialize omits, so SEEN
                        // round-trips. An unknown name makes valueOf throw
                        // IllegalArgumentException, which is not wrapped.
                        data.setStatus(status);
                    }
                    catch (InstantiationException | IllegalAccessException e) {

                        throw new JsonParseException(e);
                    }

                    break;
                }
            }

        }

        // Reached both for non-object input and for objects holding no registered key; the message
        // carries the raw json.
        if (data == null) {

            throw new JsonParseException(element.toString());
        }

        return data;
    }

    /**
     * Deserialize 'TireData' by its real 'sub' type according element json keys and applied value type.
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
     * Serialize 'TireData' into its json representation.
     *
     * @param source the source object to serialise
     * @param type the expected source type (unused)
     * @param context the serializer context
     * @return the corresponding json representation
     * @see JsonSerializer#serialize(Object, Type, JsonSerializationContext)
     */
    @Override
    public final JsonElement serialize(Object source,
                                       Type type,
                                       JsonSerializationContext context) {

        TireData input = (TireData) source;

        Class<? extends TireData> tireData = input.getClass();

        // Matching uses exact class equality, so a subclass of a registered class finds no entry
        // and ends in the throw below.
        for (Map.Entry<String, Class<? extends TireData>> entry : RecordTypes.getDataClasses().entrySet()) {

            if (tireData.equals(entry.getValue())) {

                JsonObject json = new JsonObject();

                // add finality
                ItemStatus finality = input.getStatus();

                // SEEN is left out because parseElement restores it as the default when qualifier
                // is absent.
                if (finality != ItemStatus.SEEN) {

                    json.add("qualifier", new JsonPrimitive(finality.name()));
                }

                // The registered key becomes the property name. If the measurement type is
                // unsupported, only the qualifier, if any, is written.
                json = serializeValue(context, json, (ValueAccessor) input.getValue(), entry.getKey());

                return json;
            }

        }

        // else, return error
        throw new JsonParseException(input.toString());
    }
}
