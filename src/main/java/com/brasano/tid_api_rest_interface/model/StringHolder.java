package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Hold a {@code String} value of any length. */
public final class StringHolder extends ValueHolder<String> implements ValueAccessor<String> {

    public StringHolder() {
        this(null);
    }

    public StringHolder(String value) {
        super(String.class, value);
    }

}
