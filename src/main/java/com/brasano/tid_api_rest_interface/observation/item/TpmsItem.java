/*
 * Tire data item holding a TagValue under the JSON key tpms; its final overrides delegate, so
 * status, value type and equality behave as in AbstractValueItem.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.TagValue;

public final class TpmsItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("tpms")
    public TagValue tpms;

    /**
     * A null value still reports TagValue.class from getType.
     */
    public TpmsItem() {
        this((TagValue)null);
    }

    private TpmsItem(TagValue tpms) {
        super(TagValue.class);
        this.tpms = tpms;
    }

    public TpmsItem(String code) {
        this(new TagValue(code));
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
        this.tpms = (TagValue)value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.tpms;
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
