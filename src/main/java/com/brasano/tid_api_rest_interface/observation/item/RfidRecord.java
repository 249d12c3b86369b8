/*
 * Holds one RFID reading as a CommentValue under the Gson key "rfid", which RecordTypes maps to
 * this class. The String constructor wraps the epc argument, getValue returns the wrapper and
 * getCode returns its value field.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.CommentValue;

/**
 * This class represents a radio frequency identification record.
 */
public final class RfidRecord extends AbstractAssociable implements Disassociation {

    @Expose
    @SerializedName("rfid")
    private CommentValue rfid;

    @SuppressWarnings("unused")
    public RfidRecord() {
        // Casting null chooses the CommentValue constructor; without it the call would also match
        // the String constructor and fail to compile.
        this((CommentValue) null);
    }

    private RfidRecord(final CommentValue rfid) {
        super(CommentValue.class);
        this.rfid = rfid;
    }

    @SuppressWarnings("WeakerAccess")
    public RfidRecord(final String epc) {
        this(new CommentValue(epc));
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        this.rfid = (CommentValue) value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.rfid;
    }

    public final String getCode() {
        // Fails with NullPointerException if rfid is still null, such as after the no-argument
        // constructor.
        return this.rfid.value;
    }

    @Override
    public final boolean equals(final Object obj) {
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
