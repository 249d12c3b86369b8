/*
 * Tire data item wrapping a MessageMeasureException under the JSON key nfc, with a helper that
 * returns its string value; equality and hashing come from AbstractValueItem.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.MessageMeasureException;

public final class NfcItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("nfc")
    private MessageMeasureException nfc;

    public NfcItem() {
        this((MessageMeasureException)null);
    }

    private NfcItem(MessageMeasureException nfc) {
        super(MessageMeasureException.class);
        this.nfc = nfc;
    }

    /**
     * Wraps the code in a new MessageMeasureException before storing it.
     */
    public NfcItem(String code) {
        this(new MessageMeasureException(code));
    }

    @Override
    public final void setStatus(ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(Object value) {
        // Unchecked cast: a non-null value of another type throws ClassCastException.
        this.nfc = (MessageMeasureException)value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.nfc;
    }

    /**
     * Reads the value field directly, so it throws NullPointerException while nfc is null, as
     * after the no-arg constructor or setValue(null).
     */
    public final String getNfcCode() {
        return this.nfc.value;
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
