package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Get or set a typed value. */
public interface ValueAccessor<V> {

    /** Returns the concrete type of the value. */
    Class<V> getType();

    /** Set the new value. */
    void setValue(V value);

    /** Returns the value. */
    V getValue();

}
