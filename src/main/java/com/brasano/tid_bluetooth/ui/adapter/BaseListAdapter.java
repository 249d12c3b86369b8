package com.brasano.tid_bluetooth.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * List adapter to manage simple item list.
 *
 * @param <VH>
 *            Type parameter of the view holder.
 * @param <T>
 *            Type parameter of the items.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder, T> extends SelectableAdapter<VH> {

    /** Debug tag. */
    private static final String TAG = "c";

    /** Lock object. */
    private final Object lock = new Object();

    /** List of items. */
    protected List<T> items;

    /*
     * (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {

        // items must be assigned before the first layout pass; a subclass keeping its own list,
        // like DeviceAdapter, overrides this instead.
        return this.items.size();
    }

}
