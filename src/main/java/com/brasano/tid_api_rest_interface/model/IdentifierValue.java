package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a unique identifier. */
public final class IdentifierValue extends StringValue {

    public IdentifierValue() {
    }

    public IdentifierValue(String id) {
        super(id);
    }

}
