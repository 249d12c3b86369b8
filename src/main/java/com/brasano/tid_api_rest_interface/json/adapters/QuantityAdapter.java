/*
 * Reads and writes UnitValued quantities in two forms: a bare JSON value, or an object with
 * "value" and optional "unit" and "mSigma". Nested values and units are parsed with the adapter's
 * gson field, so GsonFactory must have set it before the first read. Writing picks the bare form
 * when the unit is absent or is the default unit and there is no sigma; otherwise it writes the
 * object form.
 */
package com.brasano.tid_api_rest_interface.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brasano.tid_api_rest_interface.model.UnitValued;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

import java.lang.reflect.Type;

/**
 * A quantity adapter.
 */
final class QuantityAdapter extends AbstractValueAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

    /**
     * Parses a quantity.
     * 
* @param pJson Json element
* @param pType Type
* @return Quantity  
     */
    private UnitValued parseQuantity(final JsonElement pJson, final Type pType) throws JsonParseException {
        UnitValued value = null;
        try {
            // The registered class itself is instantiated, so it needs an accessible no-argument
            // constructor; failures become JsonParseException.
            value = (UnitValued) ((Class<?>) pType).newInstance();
        } catch (InstantiationException e) {
            throw new JsonParseException(e);
        } catch (IllegalAccessException e) {
            throw new JsonParseException(e);
        }

        if (pJson.isJsonObject()) {
            final JsonObject object = pJson.getAsJsonObject();
            // An explicit JSON null passes this check and is read as null; only an absent key
            // leaves the constructed value untouched.
            if (object.get("value") != null) {
                value.setValue(gson.fromJson(object.get("value"), value.getType()));
            }

            if (object.has("mSigma")) {
                value.setSigma(object.get("mSigma").getAsDouble());
            }

            if (object.has("unit")) {
                // The unit is read as the runtime class of the quantity's default unit, so the
                // quantity must report a non-null default unit before a "unit" key can be read.
                value.setUnit((Unit) gson.fromJson(object.get("unit"), value.getDefaultUnit().getClass()));
            }
        } else {
            value.setValue(gson.fromJson(pJson, value.getType()));
        }

        if (value == null) {
            throw new JsonParseException(pJson.toString());
        }

        return value;
    }

    @Override
    public Object deserialize(final JsonElement pJson, final Type pType,
        final JsonDeserializationContext pDeserializer) throws JsonParseException {
        return parseQuantity(pJson, pType);
    }

    @Override
    public JsonElement serialize(final Object pObject, final Type pType, final JsonSerializationContext pSerializer) {
        final UnitValued qtt = (UnitValued) pObject;
        // A unit counts as default only if it is the very instance getDefaultUnit returns, since
        // the comparison uses ==.
        final boolean defaultOrNull = qtt.getUnit() == null || qtt.getUnit() == qtt.getDefaultUnit();
        if (qtt.getValue() != null) {
            if (defaultOrNull && qtt.getSigma() == null) {
                // The short form is a bare value; it is used only when there is no mSigma to write.
                return pSerializer.serialize(qtt.getValue());
            } else {
                // For value 3.2, the default unit and sigma 0.1, this builds
                // {"value":3.2,"unit":<default unit>,"mSigma":0.1}; a null unit is still written,
                // as a JSON null.
                final JsonObject quantity = new JsonObject();
                quantity.add("value", pSerializer.serialize(qtt.getValue(), qtt.getType()));
                quantity.add("unit", pSerializer.serialize(qtt.getUnit()));
                if (qtt.getSigma() != null) {
                    quantity.add("mSigma", pSerializer.serialize(qtt.getSigma()));
                }
                return pSerializer.serialize(quantity);
            }
        } else {
            return null;
        }
    }
}
