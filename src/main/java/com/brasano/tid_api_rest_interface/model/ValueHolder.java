/*
 * Base for typed single-value wrappers. It stores the value's Class, fixed at construction and
 * returned by getType, plus a public value that Gson reads and writes under "value". Equality
 * needs the exact same class and deeply equal values, so object arrays match by content, and the
 * final hashCode follows the same rule.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.Arrays;
import java.util.Objects;

@SuppressWarnings("all")
/** Hold a value of the specified {@link Class}. */
public abstract class ValueHolder<V> implements Dto, ValueAccessor<V> {

    private Class<V> type;

    @Expose
    @SerializedName("value")
    public V value;

    protected ValueHolder(Class<V> type) {
        this(type, null);
    }

    protected ValueHolder(Class<V> type, V value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Class<V> getType() {
        return type;
    }

    @Override
    public final void setValue(V value) {
        this.value = value;
    }

    @Override
    public final V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o != null) {
            // Requires the exact same class. After that, identical references match, including two
            // nulls, and a null on only one side does not.
            if (!getClass().equals(o.getClass()))
                return false;
            else if (this.value == ((ValueHolder<V>)o).value)
                return true;
            else if (this.value == null)
                return false;
            else if (((ValueHolder<V>)o).value == null)
                return false;
            else {
                // Arrays of objects compare element by element, so two holders of Double[]{1.0,
                // 2.0} are equal.
                return Objects.deepEquals(this.value, ((ValueHolder<V>)o).value);
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // arrays are compared by content in equals, so hash them by content too
        if (value instanceof Object[])
            return Arrays.deepHashCode((Object[]) value);
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Produces, for example, StringValue(abc), or IntegerValue(null) for an unset value.
        return getClass().getSimpleName() + "(" + value + ")";
    }

}
