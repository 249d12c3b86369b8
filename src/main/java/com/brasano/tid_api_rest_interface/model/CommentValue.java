package com.brasano.tid_api_rest_interface.model;

@SuppressWarnings("all")
/** Wrap a {@code String} to keep track of a comment. */
public final class CommentValue extends StringValue {

    public CommentValue() {
    }

    public CommentValue(String comment) {
        super(comment);
    }

}
