/*
 * Holds a sorted list of observations plus header settings for showing them as one group. The
 * constructor copies the given list, drops observations without a timestamp and sorts the rest by
 * Observation's natural order, so positions passed to getDescription refer to that sorted copy.
 * The header is the explicit title when given, otherwise the text of the first sorted observation;
 * its color is resolved from a resource id through the application context.
 */
package com.brasano.bib.spotyre.app.model;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.brasano.observation.Observation;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.util.ObservationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class ObservationHistory {

    //==============================
    // ATTRIBUTES
    //==============================
    @ColorRes
    protected final int mHeaderColorResId;
    /**
     * Optional explicit header; null means getHeader derives it from the first observation.
     */
    protected final String mHeaderTitle;
    protected final boolean mHeaderCapsEnabled;
    protected List<Observation> mObservations;

    //==============================
    // CONSTRUCTORS
    //==============================
    public ObservationHistory(@ColorRes Integer headerColorResId, boolean headerCapsEnabled, List<Observation> observations) {
        this(null, headerColorResId, headerCapsEnabled, observations);
    }


    public ObservationHistory(String headerTitle, @ColorRes Integer headerColorResId, boolean headerCapsEnabled,
            List<Observation> observations) {
        mHeaderTitle = headerTitle;
        // A null color resource id falls back to R.color.text_dark.
        mHeaderColorResId = headerColorResId != null ? headerColorResId : R.color.text_dark;
        mHeaderCapsEnabled = headerCapsEnabled;
        // Works on a copy, so filtering and sorting never change the caller's list; a null list
        // becomes empty, so mObservations is not null after construction.
        mObservations = observations != null ? new ArrayList<>(observations) : new ArrayList<>();

        if (CollectionUtils.isNotEmpty(mObservations)) {

            CollectionUtils.filter(mObservations, new Predicate<Observation>() {
                @Override
                public boolean evaluate(Observation input) {
                    return input.getTimestamp() != null;
                }
            });

            // Uses Observation's compareTo; the first element after sorting is the one getHeader
            // shows.
            Collections.sort(mObservations);
        }

    }

    //==============================
    // METHODS
    //==============================
    public @NonNull String getDescription(int position) {
        // Returns "" for an empty list or a position past the end; position must be zero or more.
        if (!CollectionUtils.isNotEmpty(mObservations) || position >= mObservations.size()) {
            return "";
        }

        // Same helper as getHeader, but with false where the header passes true.
        return ObservationUtils.getObservationText(mObservations.get(position), false);
    }

    public @NonNull String getHeader() {
        if (mHeaderTitle != null) {
            return mHeaderTitle;
        }

        if (CollectionUtils.isNotEmpty(mObservations)) {
            Observation obs = mObservations.get(0);
            return ObservationUtils.getObservationText(obs, true);
        }

        return "";
    }

    public @ColorInt int getHeaderColor() {
        // Resolves the color on each call through the application singleton, so ApplicationSpotyre
        // must already exist.
        return ContextCompat.getColor(ApplicationSpotyre.getInstance(), mHeaderColorResId);
    }

    /**
     * Returns the internal list itself, so changes made by callers alter what size and
     * getDescription see.
     */
    public @Nullable List<Observation> getObservations() {
        return mObservations;
    }


    public boolean isHeaderAllCaps() {
        return mHeaderCapsEnabled;
    }

    public int size() {
        return CollectionUtils.isNotEmpty(mObservations) ? mObservations.size() : 0;
    }

}
