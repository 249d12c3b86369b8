/*
 * Tire data item whose value is a DefaultMeasureException held in macAddress and written under
 * that JSON key; its overrides only delegate, so equality compares class, status and this value.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.DefaultMeasureException;

public final class MacAddressItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("macAddress")
    private DefaultMeasureException macAddress;

    /**
     * Starts with a null value and status SEEN, while getType already returns
     * DefaultMeasureException.class.
     */
    public MacAddressItem() {
        super(DefaultMeasureException.class);
        this.macAddress = null;
    }

    @Override
    public final void setStatus(ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(Object value) {
        // Unchecked cast: a non-null value of another type throws ClassCastException.
        this.macAddress = (DefaultMeasureException)value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.macAddress;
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
