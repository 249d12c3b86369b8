package com.brasano.tid_api_rest_interface.json.adapters;

/**
 * Interface definition to supply class type information of a serializable object.
 *
 * The supplied type is the class into which the value of a single entry json object is parsed.
 * The supplier is also handed to {@link GsonFactory} when the parsing {@link com.google.gson.Gson}
 * instance is created.
 *
 * @see GsonFactory
 * @see SingleEntryMapAdapter
 */
public interface TypeSupplier {

    /**
     * Supply a class type object.
     * @return the class instance to use
     */
    Class<?> getType();
}
