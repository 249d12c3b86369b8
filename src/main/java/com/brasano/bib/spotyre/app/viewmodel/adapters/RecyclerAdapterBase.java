/*
 * Common RecyclerView adapter base that starts every subclass with an empty item-id list and a
 * default view type of 1.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The Generic RecyclerViewAdapter base class.
 */

public abstract class RecyclerAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private static final String TAG = "h";
	private ArrayList<Integer> itemIds;
	public int defaultViewType;

	public RecyclerAdapterBase() {
		super();
		itemIds = new ArrayList<Integer>();
		defaultViewType = 1;
	}
}
