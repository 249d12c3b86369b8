package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Hold the {@code Integer} index of a groove. */
public final class GrooveIndex extends IntegerHolder implements Countable {

    public GrooveIndex() {
    }

    public GrooveIndex(Integer n) {
        super(n);
    }

}
