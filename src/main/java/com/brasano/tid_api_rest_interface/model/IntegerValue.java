/*
 * Concrete Integer holder whose no-argument constructor leaves the value null.
 */
package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Hold an {@code Integer} value. */
public final class IntegerValue extends IntegerHolder implements Countable {

    public IntegerValue() {
    }

    public IntegerValue(Integer n) {
        super(n);
    }

}
