package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Hold an {@code Integer} index. */
public final class IndexValue extends IntegerHolder implements Countable { }
