/*
 * Base RecyclerView adapter whose row count is the size of a list that subclasses keep in items.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A Generic List-backed Adapter class.
 */

public abstract class ListBackedAdapter<VH extends RecyclerView.ViewHolder, T /* data type */>
	extends RecyclerAdapterBase<VH> {

	private static final String TAG = "c";

	private final Object lock = new Object();

	/**
	 * Subclasses must assign this before the RecyclerView asks for the count, because getItemCount
	 * dereferences it.
	 */
	protected List<T> items;

	@Override
	public int getItemCount() {
		return items.size();
	}
}
