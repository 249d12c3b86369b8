package com.brasano.tid_bluetooth.ui.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the empty view of the fragment when its adapter has no item.
 */
final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

    /** Fragment to update.*/
    final FavoriteDetailFragment fragment;

    /**
     * Constructor to use
     * @param fragment     fragment to update.
     */
    EmptyStateObserver(final FavoriteDetailFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onChanged() {
         super.onChanged();

        if (this.fragment.emptyView != null) {
            // Only onChanged is handled, so item-level notices leave the empty view as it is;
            // callers need notifyDataSetChanged.
            this.fragment.emptyView.setVisibility(this.fragment.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
