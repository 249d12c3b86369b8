package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a description. */
public final class DescriptionValue extends StringValue {

    public DescriptionValue() {
    }

    public DescriptionValue(String description) {
        super(description);
    }
}
