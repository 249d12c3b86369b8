/*
 * Tire data item whose value is an IdentifierValue kept in the private customCode field; its
 * overrides delegate to AbstractValueItem, so equality compares class, status and that value.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.IdentifierValue;

public final class CustomCodeItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("customCode")
    private IdentifierValue customCode;

    /**
     * There is no String constructor; the value comes only through setValue or from JSON via Gson.
     */
    public CustomCodeItem() {
        super(IdentifierValue.class);
        this.customCode = null;
    }

    @Override
    public final void setStatus(ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(Object value) {
        // Unchecked cast: null is allowed, and any non-null object that is not an IdentifierValue
        // throws ClassCastException.
        this.customCode = (IdentifierValue)value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.customCode;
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
