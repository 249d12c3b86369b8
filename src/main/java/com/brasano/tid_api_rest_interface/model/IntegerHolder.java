/*
 * Package-private base that records Integer.class as the held type and stores the given Integer,
 * which is null from the no-argument constructor.
 */
package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Hold an {@code Integer} value. */
abstract class IntegerHolder extends ValueHolder<Integer> implements Countable {

    protected IntegerHolder() {
        this(null);
    }

    protected IntegerHolder(Integer n) {
        super(Integer.class);
        value = n;
    }

}
