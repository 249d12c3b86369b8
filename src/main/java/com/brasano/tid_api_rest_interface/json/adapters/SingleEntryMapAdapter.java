package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.KeyValue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Provide logic to inline single unique map into its value representation.
 */
final class SingleEntryMapAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /** A type supplier */
    private final TypeSupplier supplier;

    /**
     * Constructor initialize supplier according previous defined supplier. Use default
     * type supplier where supplier instance is null.
     *
     * @param supplier a supplier instance
     * @see TypeSupplier
     * @see DefaultTypeSupplier
     */
    public SingleEntryMapAdapter(TypeSupplier supplier) {

        // A null supplier is allowed and falls back to the default, which yields Object.class.
        this.supplier = (supplier == null)
                ? new DefaultTypeSupplier()
                : supplier;
    }

    /**
     * Parse and transform json element as {@link KeyValue} instance.
     *
     * @param element the element to deserialize into its entity class
     * @return {@link KeyValue} instance built from json element map payload
     * @throws JsonParseException an unchecked exception is thrown on error
     */
    private KeyValue parseEntry(JsonElement element) throws JsonParseException {

        // Input must be a json object, or getAsJsonObject throws IllegalStateException.
        JsonObject jsonObject = element.getAsJsonObject();
        // Only the first entry, in document order, is read, and later entries are ignored. An
        // empty object makes get(0) throw IndexOutOfBoundsException outside the try, so it is not
        // wrapped.
        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();

        // get first element
        Map.Entry<String, JsonElement> next = new ArrayList<>(entries).get(0);

        // retrieve sub value
        String key = next.getKey();
        // The target type is asked for on every parse, not cached.
        Class<?> type = supplier.getType();

        try {

            // A new Gson is built for each entry, carrying the supplier through the factory. Dates
            // must match the pattern, with milliseconds and a numeric zone offset. NaN and
            // infinities may be written.
            Gson gson = GsonFactory.createGsonWithHandler(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .serializeSpecialFloatingPointValues(), supplier);

            Object value = gson.fromJson(next.getValue(), type);

            return new KeyValue(key, value);
        }
        catch (Exception e) {

            // Any failure from building Gson or parsing is wrapped, so callers see only
            // JsonParseException.
            throw new JsonParseException(e);
        }
    }

    /**
     * Parse a single entry json object into a {@link KeyValue} instance.
     *
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param type the expected output type (unused)
     * @param context the parser s context (unused)
     * @return the corresponding POJO with default values filled within (new instance)
     * @see JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)
     */
    @Override
    public final Object deserialize(JsonElement element,
                                    Type type,
                                    JsonDeserializationContext context) throws JsonParseException {

        return parseEntry(element);
    }

    /**
     * Serialize a {@link KeyValue} instance into a single entry json object.
     *
     * @param object the source object to serialise
     * @param type the expected source type (unused)
     * @param context the serialisation logic
     * @return the corresponding json representation
     * @see JsonSerializer#serialize(Object, Type, JsonSerializationContext)
     */
    @Override
    public final JsonElement serialize(Object object,
                                       Type type,
                                       JsonSerializationContext context) {

        KeyValue input = (KeyValue) object;

        JsonObject jsonObject = new JsonObject();

        // Writes exactly one entry, the shape parseEntry reads back.
        jsonObject.add(input.key, context.serialize(input.value));

        return jsonObject;
    }
}
