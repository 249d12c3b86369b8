/*
 * Ties a measured depth to a groove index, with equality and hash over both fields. The public int
 * constructor boxes the index into a GrooveIndex and passes the depth to DepthHolder through the
 * private constructor.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings("all")
/** a {@link DepthHolder} with a groove index. */
public final class GrooveDepth extends DepthHolder {

    @Expose
    @SerializedName("groove")
    public GrooveIndex groove;

    /**
     * Leaves groove and depth null.
     */
    public GrooveDepth() {
    }

    public GrooveDepth(int indexOfGroove, LengthMeasure depth) {
        this(new GrooveIndex(indexOfGroove), depth);
    }

    private GrooveDepth(GrooveIndex groove, LengthMeasure measuredDepth) {
        super(measuredDepth);
        this.groove = groove;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null) {
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final GrooveDepth that = (GrooveDepth) o;
                // GrooveIndex compares by class and stored Integer, so two indices built from 3
                // are equal.
                return Objects.equals(this.groove, that.groove)
                        && Objects.equals(this.depth, that.depth);
            }
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(groove, depth);
    }

}
