/*
 * Formats measurements given in base units for display by converting them through
 * MeasureUnit.fromBase and appending the unit code. Depth units get two decimals, all others one,
 * with grouping separators. String.format uses the default locale, so the separators depend on it.
 */
package com.brasano.bib.spotyre.app.util.format;

import android.support.annotation.NonNull;

import com.brasano.unit.DepthUnit;
import com.brasano.unit.MeasureUnit;

import java.util.Collection;

public final class MeasureFormatter {
    public static String formatValue(double measure, @NonNull MeasureUnit unit) {
        return String.format(unit instanceof DepthUnit ? "%,.2f %s" : "%,.1f %s",
                unit.fromBase(measure), unit.getCode());
    }

    /**
     * Joins the converted values with " - " and appends the unit code once at the end, e.g. values
     * 1.0 and 2.5 with an identity conversion give "1.0 - 2.5 " plus the code. An empty collection
     * yields only a space and the code.
     */
    public static String formatRange(@NonNull Collection<Double> range, @NonNull MeasureUnit unit) {
        final StringBuilder sb = new StringBuilder();
        final String format = unit instanceof DepthUnit ? "%,.2f" : "%,.1f";
        for (double value : range) {
            if (sb.length() > 0) {
                sb.append(" - ");
            }
            sb.append(String.format(format, unit.fromBase(value)));
        }
        sb.append(String.format(" %s", unit.getCode()));

        return sb.toString();
    }
}
