/*
 * Abstract base holding a depth length that Gson reads and writes under "depth". AbscissaDepth and
 * GrooveDepth extend it with their own position field and include depth in their equality.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

@SuppressWarnings("all")
/** Hold the measured depth of a structured object. */
public abstract class DepthHolder implements Dto {

    @Expose
    @SerializedName("depth")
    public LengthMeasure depth;

    protected DepthHolder() {
    }

    protected DepthHolder(LengthMeasure depth) {
        this.depth = depth;
    }

}
