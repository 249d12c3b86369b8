/*
 * Holds one barcode value as a CodeValue for the association model of AbstractAssociable, with
 * Gson reading and writing it under the "barCodeMichelin" key, the same key RecordTypes maps to
 * this class. Values enter through the String constructor, through setValue or through
 * deserialization, and getValue hands the same object back.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.CodeValue;

/**
 * This class represents a barcode record.
 */
public final class BarCodeRecord extends AbstractAssociable implements Disassociation {

    @Expose
    @SerializedName("barCodeMichelin")
    public CodeValue barCode;

    @SuppressWarnings("unused")
    public BarCodeRecord() {
        // The cast picks the CodeValue constructor; a bare null would match both one-argument
        // constructors and not compile.
        this((CodeValue) null);
    }

    private BarCodeRecord(final CodeValue barcode) {
        super(CodeValue.class);
        this.barCode = barcode;
    }

    @SuppressWarnings("WeakerAccess")
    public BarCodeRecord(final String barcode) {
        this(new CodeValue(barcode));
    }

    @Override
    public final void setStatus(final ItemStatus status) {
        super.setStatus(status);
    }

    @Override
    public final void setValue(final Object value) {
        this.barCode = (CodeValue) value;
    }

    @Override
    public final ItemStatus getStatus() {
        return super.getStatus();
    }

    @Override
    public final Object getValue() {
        return this.barCode;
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
