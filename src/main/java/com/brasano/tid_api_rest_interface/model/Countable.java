package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Accessor for an integer value. */
public interface Countable extends ValueAccessor<Integer> { }
