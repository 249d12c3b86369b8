/*
 * Holds a polynomial's coefficients as an indexed list; which power each index stands for is left
 * to subclasses.
 */
package com.brasano.tid_alerts.math;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Polynomial {

    protected final List<Float> coefficients;

    public Polynomial(Collection<Float> coefficients) {
        super();
        // Unboxes each element into a fresh list, so a null element throws NullPointerException.
        this.coefficients = new ArrayList<>();
        for (float coeff : coefficients) {
            this.coefficients.add(coeff);
        }
    }

    public final float getCoefficient(int i) {
        // An empty collection gives degree -1 and rejects every index.
        if (i < 0 || i > getDegree()) {
            throw new IllegalArgumentException();
        }
        return coefficients.get(i);
    }

    public final int getDegree() {
        return coefficients.size() - 1;
    }
}
