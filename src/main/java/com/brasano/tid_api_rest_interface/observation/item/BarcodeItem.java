/*
 * Tire data item whose value is a CodeValue kept in barCode; its final overrides only delegate, so
 * status, value type and equality behave as in AbstractValueItem.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.model.CodeValue;

public final class BarcodeItem extends AbstractValueItem implements TireData {
    @Expose
    @SerializedName("barCodeMichelin")
    public CodeValue barCode;

    /**
     * Passes a null code through the private constructor, so getType is already CodeValue.class
     * while the value is still null.
     */
    public BarcodeItem() {
        this((CodeValue)null);
    }

    private BarcodeItem(CodeValue barCode) {
        super(CodeValue.class);
        this.barCode = barCode;
    }

    public BarcodeItem(String code) {
        this(new CodeValue(code));
    }

    @Override
    public final void setStatus(ItemStatus status) {
        super.setStatus(status);
    }

    /**
     * Unchecked cast: null is accepted, and a non-null value that is not a CodeValue throws
     * ClassCastException.
     */
    @Override
    public final void setValue(Object value) {
        this.barCode = (CodeValue)value;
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
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
