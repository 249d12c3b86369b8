/*
 * Orders Reading objects by ascending value using Double.compare, so NaN sorts after every number;
 * arguments that are not Readings throw ClassCastException.
 */
package com.brasano.tid_features.inspection.model;

import com.brasano.model.Reading;

import java.util.Comparator;

public final class ReadingComparator implements Comparator {

    final InspectionModel model;

    public ReadingComparator(final InspectionModel model) {
        this.model = model;
    }

    @Override
    public final int compare(final Object first, final Object second) {
        final Reading obj1 = (Reading) first;
        final Reading obj2 = (Reading) second;
        return Double.compare(obj1.value, obj2.value);
    }
}
