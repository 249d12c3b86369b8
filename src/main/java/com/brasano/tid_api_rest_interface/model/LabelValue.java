package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a label. */
public final class LabelValue extends StringValue {

    public LabelValue() {
    }
    
    public LabelValue(String label) {
        super(label);
    }

}
