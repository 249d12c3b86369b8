package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a name. */
public final class NameValue extends StringValue {

    public NameValue() {
    }

    public NameValue(String name) {
        super(name);
    }
    
}
