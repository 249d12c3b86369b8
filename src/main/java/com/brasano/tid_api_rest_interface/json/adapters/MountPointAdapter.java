package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;
import com.brasano.tid_api_rest_interface.observation.item.ItemStatus;
import com.brasano.tid_api_rest_interface.observation.item.TireSensorEvent;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;

import java.lang.reflect.Type;

/**
 * Writes a TireSensorEvent as one flat object: the vehicle identifier's fields at top level, plus
 * "mountPoint" and, when not SEEN, "qualifier".
 */
final class MountPointAdapter extends AbstractValueAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Extract the vehicle identifier, the mount point {@link AxleTyreRank} and the item status from a json object.
     *
     * @param element the input json element to wrap within a POJO (abstraction object)
     * @param type            the expected output type
     * @param context the parser s context
     * @return the corresponding POJO (new instance)
     */
    @Override
    public final Object deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {

        TireSensorEvent value = new TireSensorEvent();

        // Input must be a json object, or getAsJsonObject throws IllegalStateException.
        JsonObject object = element.getAsJsonObject();

        // The whole element, not a nested property, is parsed as the identifier, because serialize
        // writes its fields inline.
        value.subject = context.deserialize(element, VehicleIdentifier.class);
        value.mountPoint = context.deserialize(object.get("mountPoint"), AxleTyreRank.class);

        // A missing qualifier means SEEN, mirroring serialize, which omits it.
        ItemStatus qualifier = object.has("qualifier")
                ? context.deserialize(object.get("qualifier"), ItemStatus.class) : ItemStatus.SEEN;

        value.setStatus(qualifier);

        return value;
    }

    /**
     * Serialize all mount point data ({@link AxleTyreRank}, {@link VehicleIdentifier}) into its json representation.
     *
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

        TireSensorEvent input = (TireSensorEvent) object;

        // The identifier must serialize to a json object. Otherwise, for example when it is null
        // and yields JsonNull, the cast throws ClassCastException.
        JsonObject json = ((JsonObject) context.serialize(input.subject));

         // serialize mount point
        json.add("mountPoint", context.serialize(input.mountPoint));

        // serialize qualifier
        if (input.getStatus() != ItemStatus.SEEN) {

            // SEEN is omitted because deserialize restores it as the default.
            json.add("qualifier", context.serialize(input.getStatus()));
        }

        return json;
    }
}
