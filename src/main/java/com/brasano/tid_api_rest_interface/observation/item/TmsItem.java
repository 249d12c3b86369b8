/*
 * Tire data item holding a NameValue under the JSON key tms; its final overrides delegate, so
 * status, value type and equality behave as in AbstractValueItem.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.NameValue;

public final class TmsItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("tms")
    public NameValue tms;

    /**
     * A null value still reports NameValue.class from getType.
     */
    public TmsItem() {
        this((NameValue)null);
    }

    private TmsItem(NameValue tms) {
        super(NameValue.class);
        this.tms = tms;
    }

    public TmsItem(String code) {
        this(new NameValue(code));
    }

    @Override
    public final void setStatus(ItemStatus status) {
        super.setStatus(status);
    }

    /**
     * Unchecked cast: a non-null value of another type throws ClassCastException.
     */
    @Override
    public final void setValue(Object value) {
        this.tms = (NameValue)value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.tms;
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
