/*
 * A quadratic built from at most three coefficients, ordered quadratic, linear, constant, with
 * missing trailing ones padded with 0; its vertex is computed from them.
 */
package com.brasano.tid_alerts.math;

import java.util.Collection;

public final class QuadraticPolynomial extends Polynomial {

    public final float quadraticTerm;
    private final float linearTerm;
    private final float constantTerm;

    public QuadraticPolynomial(Collection<Float> coefficients) {
        super(coefficients);
        if (getDegree() > 2)
            throw new IllegalArgumentException();
        // Padding appends at the end, so [2, 3] becomes 2x² + 3x + 0, and an empty collection
        // gives all zeros.
        for (int i = this.coefficients.size(); i <= 2; i++) {
            this.coefficients.add(0f);
        }
        quadraticTerm = getCoefficient(0);
        linearTerm = getCoefficient(1);
        constantTerm = getCoefficient(2);
    }

    public final PointF vertex() {
        if (quadraticTerm == 0) {
            return null;
        } else {
            // For x² - 4x + 3 this gives x = 2, y = -1.
            float x = -linearTerm / (2f * quadraticTerm);
            float y = quadraticTerm * (x * x) + linearTerm * x + constantTerm;
            return new PointF(x, y);
        }
    }
}
