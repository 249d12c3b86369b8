/*
 * Carries an axle function, a capacity and an index given to the constructor and reports them
 * through the TirePosition getters.
 */
package com.brasano.tid_features.slot;

import android.support.annotation.NonNull;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.TirePosition;

final class AxleSlot extends TirePosition {
    /**
     * Type and capacity are package-private and not final, so code in this package can change them
     * after construction; index cannot.
     */
    AxleFunction
            type;
    int
            capacity;
    private int
            index;

    @Override
    public final int getCapacity() {
        return capacity;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final AxleFunction getType() {
        return type;
    }

    public AxleSlot(@NonNull AxleFunction type, int capacity, int index) {
        this.type = type;
        this.capacity = capacity;
        this.index = index;
    }
}
