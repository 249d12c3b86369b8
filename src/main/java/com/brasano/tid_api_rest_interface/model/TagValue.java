package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a tag. */
public final class TagValue extends StringValue {

    public TagValue() {
    }

    public TagValue(String tag) {
        super(tag);
    }
    
}
