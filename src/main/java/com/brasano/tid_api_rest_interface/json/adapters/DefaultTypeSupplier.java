package com.brasano.tid_api_rest_interface.json.adapters;

/**
 * This default supplier provide class object only we no specific class object is described as
 * container type.
 *
 * Utility class to be used as default supplier parameter when no type is specify.
 */
final class DefaultTypeSupplier implements TypeSupplier {

    /**
     * Always supply Object class object as returned class object.
     *
     * @return Object class object
     */
    @Override
    public final Class<?> getType() {

        // With Object, Gson builds maps for objects, lists for arrays and Double for numbers.
        return Object.class; // default
    }
}
