package com.brasano.tid_bluetooth.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter keeping the selected positions and the selection mode.
 *
 * @param <VH>
 *            view holder type parameter.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Debug tag. */
    private static final String TAG = "e";

    /** Selection mode: 1 for regular mode (default), 2 while multiple items are being selected. */
    public int selectionMode = 1;

    /** Current selection. */
    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
}
