/*
 * Integer count built on IntegerHolder; the no-argument constructor leaves the value null and the
 * other stores the given Integer.
 */
package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Hold an {@code Integer} count. */
public final class CountValue extends IntegerHolder implements Countable {

    public CountValue() {
    }

    public CountValue(Integer n) {
        super(n);
    }

}
