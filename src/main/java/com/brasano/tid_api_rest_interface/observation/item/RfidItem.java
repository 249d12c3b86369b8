/*
 * Tire data item wrapping a CommentValue under the JSON key rfid, with a helper returning its
 * string value; equality and hashing come from AbstractValueItem.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.CommentValue;

public final class RfidItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("rfid")
    private CommentValue rfid;

    public RfidItem() {
        this((CommentValue)null);
    }

    private RfidItem(CommentValue rfid) {
        super(CommentValue.class);
        this.rfid = rfid;
    }

    /**
     * Wraps the code in a new CommentValue before storing it.
     */
    public RfidItem(String code) {
        this(new CommentValue(code));
    }

    @Override
    public final void setStatus(ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(Object value) {
        // Unchecked cast: a non-null value of another type throws ClassCastException.
        this.rfid = (CommentValue)value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.rfid;
    }

    /**
     * Reads the value field directly, so it throws NullPointerException while rfid is null, as
     * after the no-arg constructor.
     */
    public final String getRfidCode() {
        return this.rfid.value;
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
