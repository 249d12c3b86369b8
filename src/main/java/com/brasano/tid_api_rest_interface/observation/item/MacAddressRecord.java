/*
 * Holds one MAC address as a DefaultMeasureException under the Gson key "macAddress", which
 * RecordTypes maps to this class; the value starts null and is set only by setValue or by
 * deserialization.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.DefaultMeasureException;

/**
 * This class represents a MAC address record.
 */
public final class MacAddressRecord extends AbstractAssociable implements Disassociation {

    @Expose
    @SerializedName("macAddress")
    private DefaultMeasureException macAddress = null;

    @SuppressWarnings("unused")
    public MacAddressRecord() {
        // Passes the value type to AbstractAssociable; setValue below casts to this same type, so
        // the two must change together.
        super(DefaultMeasureException.class);
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        this.macAddress = (DefaultMeasureException) value;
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
    public final boolean equals(final Object obj) {
        // Equality and hashing come wholly from AbstractAssociable; nothing is compared here.
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
