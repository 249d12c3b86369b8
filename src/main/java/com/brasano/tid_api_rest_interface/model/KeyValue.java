/*
 * Associates a string key with an arbitrary value. Equality needs both to match, while the hash
 * uses the key alone, which equal pairs always share.
 */
package com.brasano.tid_api_rest_interface.model;

import java.util.Objects;

@SuppressWarnings("all")
/** Hold any value in association with a {@code String} key. */
public final class KeyValue {

    public String key;
    public Object value;

    public KeyValue() {
    }

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null) {
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final KeyValue that = (KeyValue) o;
                // deepEquals compares arrays by content, so values new int[]{1, 2} and new
                // int[]{1, 2} are equal.
                return Objects.equals(this.key, that.key)
                        && Objects.deepEquals(this.value, that.value);
            }
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(key);
    }

}
