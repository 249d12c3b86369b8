/*
 * Adapts a list of ObservationPair entries to ObservationHistory by sorting them once at
 * construction. Each entry is rendered as its observation text, with an optional detail line below
 * it.
 */
package com.brasano.bib.spotyre.app.util;

import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.app.model.ObservationHistory;
import com.brasano.observation.ObservationPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ObservationHistoryList extends ObservationHistory {
    private List<ObservationPair> entries;

    public ObservationHistoryList(List<ObservationPair> list) {
        super(null, null, false, null);
        this.entries = list;
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(this.entries)) {
            // Sorts the caller's list in place, so the given list is reordered and getDescription
            // positions follow ObservationPair's natural order. mObservations is filled in that
            // same order.
            Collections.sort(this.entries);
            this.mObservations = new ArrayList();
            for (ObservationPair pair : this.entries) {
                this.mObservations.add(pair.observation);
            }
        }
    }

    @Override
    @NonNull
    public final String getDescription(int position) {
        // Returns an empty string for an empty or null list, or for a position at or beyond its
        // size.
        return (!org.apache.commons.collections4.CollectionUtils.isNotEmpty(this.entries) || position >= this.entries.size()) ? "" : formatEntry(this.entries.get(position), false);
    }

    @Override
    @NonNull
    public final String getHeader() {
        // A non-null inherited header title takes precedence. Otherwise the first sorted entry is
        // rendered in short form.
        return this.mHeaderTitle != null ? this.mHeaderTitle : org.apache.commons.collections4.CollectionUtils.isNotEmpty(this.entries) ? formatEntry(this.entries.get(0), true) : "";
    }

    @Override
    public final int size() {
        return this.entries.size();
    }

    private static String formatEntry(ObservationPair entry, boolean shortText) {
        if (entry != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(ObservationUtils.getObservationText(entry.observation, shortText));
            if (entry.detail != null) {
                sb.append("\n");
                sb.append(ObservationUtils.getObservationText(entry.detail, shortText));
            }
            return sb.toString();
        }
        return "";
    }
}
