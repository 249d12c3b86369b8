package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;
import com.brasano.tid_api_rest_interface.model.MeasurementPair;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;

import java.lang.reflect.Type;

/**
 * Gives MeasurementPair the same flat layout as MountPointAdapter. The measurement holds the
 * vehicle identifier, inlined; the metadata holds the mount point under "mountPoint".
 */
final class MountAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Deserialize and wrap a json asset inside its POJO representation.
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param type the expected output type
     * @param context the parser s context
     * @return the corresponding POJO (new instance)
     */
    @Override
    public final Object deserialize(JsonElement element,
                                    Type type,
                                    JsonDeserializationContext context) throws JsonParseException {

        MeasurementPair value = new MeasurementPair();

        // Input must be a json object, or getAsJsonObject throws IllegalStateException.
        JsonObject object = element.getAsJsonObject();

        // The whole element is parsed as the identifier, matching serialize, which writes its
        // fields at top level.
        value.measurement = context.deserialize(element, VehicleIdentifier.class);
        value.metadata = context.deserialize(object.get("mountPoint"), AxleTyreRank.class);

        return value;
    }

    /**
     * Serialize a POJO representation of {@link MeasurementPair} object into its json representation.
     * Inlines the vehicle identifier and adds the mount point under its own key.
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

        MeasurementPair input = (MeasurementPair) object;

        // The measurement must serialize to a json object, or the cast throws ClassCastException.
        JsonObject json = ((JsonObject) context.serialize(input.measurement));

        // serialize mount point
        json.add("mountPoint", context.serialize(input.metadata));

        return json;
    }
}
