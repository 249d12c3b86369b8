package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.brasano.tid_api_rest_interface.model.MeasurementPair;
import com.brasano.tid_api_rest_interface.model.ValueAccessor;

/**
 * Provide logic to serialize/deserialize Json values within castable measurement wrapper
 * @see ValueAccessor
 */
abstract class AbstractValueAdapter {

    /** Gson instance */
    protected Gson gson;

    /**
     * Adds a serialized value according provided value accessor (enforce type field).
     * @param context the json serialization context
     * @param json the json object the value is added to
     * @param value the value wrapper whose declared type selects the json form
     * @param name the property name of the value
     * @return the json object, with the value added when its type is supported
     */
    protected static JsonObject serializeValue(JsonSerializationContext context,
                                               JsonObject json,
                                               ValueAccessor value,
                                               String name) {

        // Stays null only until a supported type assigns it; unsupported types return before it is
        // used.
        JsonElement element = null;

        ValueAccessor enforced = value;
        // The accessor's declared type, not the runtime class of its value, picks the json form.
        // deserializeValue branches on the same five types, so a value written here can be read
        // back.
        Class type = enforced.getType();

        if (Double.class.equals(type)) {

            element = new JsonPrimitive((Number) enforced.getValue());
        }

        else if (Long.class.equals(type)) {

            element = new JsonPrimitive((Number) enforced.getValue());
        }

        else if (Integer.class.equals(type)) {

            element = new JsonPrimitive((Number) enforced.getValue());
        }

        else if (String.class.equals(type)) {

            // A String value must be present. A null string aborts with JsonParseException naming
            // the property instead of writing a json null.
            if ((enforced.getValue()) != null) {

                element = new JsonPrimitive((String) enforced.getValue());
            }
            else {

                throw new JsonParseException("Cannot parse " + name + " value");
            }
        }

        else if (MeasurementPair.class.equals(type)) {

            // The held pair is handed to the context, so whichever serializer the Gson
            // instance holds for it builds the nested form.
            element = context.serialize(enforced.getValue(), MeasurementPair.class);
        }

        else {

            // Unsupported declared types leave the object untouched, so the property is silently
            // omitted.
            return json;
        }

        json.add(name, element);

        return json;
    }

    /**
     * Deserialize value and put/wrap into castable measurement wrapper.
     * @param context the json deserialization context
     * @param measurement the measurement wrapper used to serialize values
     * @param input the json input to deserialize within the wrapper
     * @return the measurement wrapper with filled value field
     */
    protected static ValueAccessor deserializeValue(JsonDeserializationContext context,
                                                    ValueAccessor measurement,
                                                    JsonElement input) {

        Object value;
        Class type = measurement.getType();

        if (Double.class.equals(type)) {

            // Gson's getAs accessors throw when the element is not a convertible primitive; the
            // exception reaches the caller unwrapped.
            value = input.getAsDouble();
        }

        else if (Long.class.equals(type)) {

            value = input.getAsLong();
        }

        else if (Integer.class.equals(type)) {

            value = input.getAsInt();
        }

        else if (String.class.equals(type)) {

            value = input.getAsString();
        }

        else if (MeasurementPair.class.equals(type)) {

           // A json object is required here; a primitive or array makes getAsJsonObject throw
           // IllegalStateException.
           value = context.deserialize(input.getAsJsonObject(), MeasurementPair.class);
       }

       else {

           // Unsupported types return the accessor without calling setValue, so it keeps whatever
           // value it already held.
           return measurement;
       }

        measurement.setValue(value);

        return measurement;
    }
}
