/*
 * Holds one NFC reading as a MessageMeasureException under the Gson key "nfc", which RecordTypes
 * maps to this class. The String constructor wraps the raw code, getValue returns the wrapper and
 * getCode unwraps its value field again.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.MessageMeasureException;

/**
 * This class represents a near field communication record.
 */
public final class NfcRecord extends AbstractAssociable implements Disassociation {

    @Expose
    @SerializedName("nfc")
    private MessageMeasureException nfc;

    @SuppressWarnings("unused")
    public NfcRecord() {
        // The cast selects the MessageMeasureException constructor, since a plain null would be
        // ambiguous with the String one.
        this((MessageMeasureException) null);
    }

    private NfcRecord(final MessageMeasureException nfc) {
        super(MessageMeasureException.class);
        this.nfc = nfc;
    }

    @SuppressWarnings("WeakerAccess")
    public NfcRecord(final String nfc) {
        this(new MessageMeasureException(nfc));
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        this.nfc = (MessageMeasureException) value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.nfc;
    }

    public final String getCode() {
        // Throws NullPointerException when no value is set, as after the no-argument constructor.
        return this.nfc.value;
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
