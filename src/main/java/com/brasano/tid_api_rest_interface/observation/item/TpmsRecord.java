package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.TagValue;

/**
 * This class represents a TPMS record.
 */
public final class TpmsRecord extends AbstractAssociable implements Disassociation {

    /**
     * The JSON key "tpms" must match the key registered in RecordTypes.
     */
    @Expose
    @SerializedName("tpms")
    public TagValue tpms;

    /**
     * This constructor instantiates an empty TPMS record.
     */
    @SuppressWarnings("unused")
    public TpmsRecord() {
        // The cast selects the TagValue constructor, because a bare null would match both
        // constructors.
        this((TagValue) null);
    }

    /**
     * This private constructor instantiates a new TPMS record with a {@link TagValue}.
     */
    private TpmsRecord(final TagValue tpms) {
        super(TagValue.class);
        this.tpms = tpms;
    }

    /**
     * This constructor is used to build a new TPMS record with a {@link TagValue}.
     *
     * @param tpms is TPMS to associate.
     */
    @SuppressWarnings("WeakerAccess")
    public TpmsRecord(final String tpms) {
        this(new TagValue(tpms));
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        // A non-null value of any type other than TagValue throws ClassCastException; null clears
        // the TPMS.
        this.tpms = (TagValue) value;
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
    public final boolean equals(final Object that) {
        // Equality is left to the base class; this class adds no fields to the comparison.
        return super.equals(that);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
