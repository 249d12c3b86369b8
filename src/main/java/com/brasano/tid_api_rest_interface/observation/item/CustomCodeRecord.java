/*
 * Holds one custom code as an IdentifierValue under the Gson key "customCode", which RecordTypes
 * maps to this class. With only a no-argument constructor, the value starts null and is filled by
 * setValue or by deserialization.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.IdentifierValue;

/**
 * This class represents a custom code identifier record.
 */
public final class CustomCodeRecord extends AbstractAssociable implements Disassociation {

    @Expose
    @SerializedName("customCode")
    private IdentifierValue customCode = null;

    @SuppressWarnings("unused")
    public CustomCodeRecord() {
        super(IdentifierValue.class);
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        // Casts without checking, so passing anything but an IdentifierValue or null throws
        // ClassCastException and leaves the old value in place.
        this.customCode = (IdentifierValue) value;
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
    public final boolean equals(final Object obj) {
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
