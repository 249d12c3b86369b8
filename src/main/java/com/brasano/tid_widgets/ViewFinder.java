/*
 * Caches child lookups in a SparseArray stored as the parent view's tag, so repeated calls skip
 * findViewById.
 */
package com.brasano.tid_widgets;

import android.util.SparseArray;
import android.view.View;

/**
 * View Finder.
 * */
public final class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View view, int resId) {
        // The tag must be unset or be this cache, because any other tag object fails the cast. Ids
        // that are not found are stored as null and searched again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(resId);
        if (childView == null) {
            childView = view.findViewById(resId);
            viewHolder.put(resId, childView);
        }
        return (T) childView;
    }
}
