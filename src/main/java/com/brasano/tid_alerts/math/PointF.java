/*
 * A mutable, serializable pair of float coordinates with value equality.
 */
package com.brasano.tid_alerts.math;

import java.io.Serializable;

public final class PointF implements Serializable {

    public float x;
    public float y;

    public PointF() { }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PointF p = (PointF) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f apart.
        if (Float.compare(p.x, x) != 0) return false;
        return Float.compare(p.y, y) == 0;
    }

    @Override
    public int hashCode() {
        // -0.0f equals +0.0f under !=, so both zeros hash to 0; equals is stricter, so equal
        // points still hash alike.
        int result = x != +0.0f ? Float.floatToIntBits(x) : 0;
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "JPointF(" + x + ", " + y + ")";
    }
}
