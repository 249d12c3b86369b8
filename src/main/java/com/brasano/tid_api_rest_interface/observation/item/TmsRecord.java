package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.NameValue;

/**
 * This class represents a TMS.
 */
public final class TmsRecord extends AbstractAssociable implements Disassociation {

    /**
     * The JSON key "tms" must match the key registered in RecordTypes.
     */
    @Expose
    @SerializedName("tms")
    public NameValue tms;

    /**
     * This constructor instantiates an empty TMS record.
     */
    @SuppressWarnings("unused")
    public TmsRecord() {
        // The cast selects the NameValue constructor, because a bare null would match both
        // constructors.
        this((NameValue) null);
    }

    /**
     * This private constructor instantiates a new TMS record with a {@link NameValue}.
     */
    private TmsRecord(final NameValue tms) {
        super(NameValue.class);
        this.tms = tms;
    }

    /**
     * This constructor is used to build a TMS record.
     *
     * @param tms is TMS to associate.
     */
    @SuppressWarnings("WeakerAccess")
    public TmsRecord(final String tms) {
        this(new NameValue(tms));
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        // A non-null value of any type other than NameValue throws ClassCastException; null clears
        // the TMS.
        this.tms = (NameValue) value;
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
    public final boolean equals(final Object that) {
        // Equality is left to the base class; this class adds no fields to the comparison.
        return super.equals(that);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
