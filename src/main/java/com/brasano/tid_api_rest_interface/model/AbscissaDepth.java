/*
 * Pairs the depth inherited from DepthHolder with an abscissa length, and gives the pair value
 * equality. Gson reads and writes both fields under their serialized names. equals and hashCode
 * read the same two fields, so equal instances always hash alike.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings("all")
/** a {@link DepthHolder} with an abscissa. */
public final class AbscissaDepth extends DepthHolder {

    @Expose
    @SerializedName("abscissa")
    public LengthMeasure abscissa;

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null) {
            // Requires the exact same class, so a GrooveDepth with the same depth is never equal.
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final AbscissaDepth that = (AbscissaDepth) o;
                return Objects.equals(this.abscissa, that.abscissa)
                        && Objects.equals(this.depth, that.depth);
            }
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(abscissa, depth);
    }

}
