package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a code. */
public final class CodeValue extends StringValue {

    public CodeValue() {
    }

    public CodeValue(String code) {
        super(code);
    }

}
