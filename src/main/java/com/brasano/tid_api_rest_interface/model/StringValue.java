package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a value of any length. */
public class StringValue extends ValueHolder<String> implements ValueAccessor<String> {

    public StringValue() {
        this(null);
    }

    public StringValue(String value) {
        super(String.class, value);
    }
    
}
