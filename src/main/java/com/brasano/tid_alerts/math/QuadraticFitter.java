/*
 * Fits y = a·x² + b·x + c to points by least squares. It builds the 3 by 3 normal equations from
 * power sums, solves them by Gaussian elimination with a row swap on a zero pivot, then
 * back-substitutes. Coefficients come back highest power first, the order QuadraticPolynomial
 * reads, so (0,1), (1,3), (2,9) give [2.0, 0.0, 1.0].
 */
package com.brasano.tid_alerts.math;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class QuadraticFitter {

    /**
     * Searches downward from the pivot row for a non-zero entry in the pivot column and swaps that
     * row in across the four augmented columns. Returns the new pivot, or 0 once the search
     * reaches row 4.
     */
    private static float swapPivotRow(float[][] matrix, int pivot) {

        int offset = 0;

        while (matrix[offset + pivot][pivot] == 0) {

            offset++;

            if (offset + pivot == 4) {
                return 0;
            }
        }

        float temp;

        for (int j = 0; j < 4; j++) {
            temp = matrix[pivot][j];
            matrix[pivot][j] = matrix[offset + pivot][j];
            matrix[offset + pivot][j] = temp;
        }

        return matrix[pivot][pivot];
    }

    public static Collection<Float> fitQuadratic(Collection<PointF> points) {

        // preset maximum number of points
        int maxc = 20;

        // number of points for linear least squares
        int n = points.size();

        // validate request
        if (n > maxc) {
            // At most 20 points are accepted; an empty collection leaves every sum at 0 and ends
            // in the singular-system exception.
            throw new IllegalArgumentException();
        }

        // X(I) = sum(P[].x^I)
        float[] X = new float[5];

        for (int i = 0; i < X.length; i++) {
            X[i] = 0;
            for (PointF point : points) {
                X[i] += Math.pow(point.x, i);
            }
        }

        // Y(I) = sum(P[].y * P[].x^I)
        float[] Y = new float[3];

        for (int i = 0; i < Y.length; i++) {
            Y[i] = 0;
            for (PointF point : points) {
                Y[i] += point.y * Math.pow(point.x, i);
            }
        }

        // A(I, J) = X(I + J)
        float[][] A = new float[11][];
        for (int i = 0; i < A.length; i++) {
            A[i] = new float[12];
        }

        for (int i = 0; i < 3; i++) {
            A[i][3] = Y[i];
        }

        // Row r holds the sums of x to the powers r through r+2, with the sum of y·x^r in column 3
        // as the right-hand side.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                A[r][c] = X[r + c];
            }
        }

        A[0][0] = n;

        // gaussian elimination
        for (int i = 0; i < 2; i++) {

            float pivot = A[i][i];

            if (pivot == 0) {

                pivot = swapPivotRow(A, i);

                if (pivot == 0) {
                    throw new RuntimeException("Pas de chance, ce syst\u00e8me est singulier...");
                }
            }

            // Entries below the pivot are not cleared, but back substitution reads only columns
            // right of the diagonal, so they are never used again.
            for (int j = i + 1; j < 3; j++) {
                for (int k = i + 1; k <= 3; k++) {
                    A[j][k] -= (A[j][i] * A[i][k]) / pivot;
                }
            }
        }

        if (A[2][2] == 0) {
            throw new RuntimeException("Pas de chance, ce syst\u00e8me est singulier...");
        }

        List<Float> test = new ArrayList<>();
        for (PointF point : points) {
            test.add(point.x);
        }

        // Estimated coefficients
        // B[0] = constant, B[1] = linear, B[2] = quadratic coefficient
        float B[] = new float[3];

        // back substitution
        B[2] = A[2][3] / A[2][2];
        for (int i = 1; i >= 0; i--) {
            float t = 0;
            for (int j = i + 1; j <= 2; j++) {
                t += A[i][j] * B[j];
            }
            B[i] = (A[i][3] - t) / A[i][i];
        }

        Collection<Float> coefficients = new ArrayList<>();

        // B holds the constant first, so reversing it returns quadratic, linear, constant.
        for (int i = 0; i < 3; i++) {
            coefficients.add(B[2 - i]);
        }

        return coefficients;
    }
}
