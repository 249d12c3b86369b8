/*
 * Shows a list of Location objects as LocationCell rows in a RecyclerView and reports taps by
 * index. onBindViewHolder copies the name, three address lines, and zip code with city into the
 * cell. The ViewHolder attaches a click listener that forwards the tapped row's layout position to
 * the IndexListener.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.util.IndexListener;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.tid_widgets.items.LocationCell;

import java.util.List;

/** Adapter for a list of {@link Location}s. */
public final class LocationRecyclerViewAdapter
		extends RecyclerView.Adapter
{
	/**
	 * Kept by reference, so the item count and contents follow the caller's list.
	 */
	private List<Location> locations;
	private IndexListener listener;

	public LocationRecyclerViewAdapter(final IndexListener listener, final List<Location> locationList)
	{
		this.listener = listener;
		locations = locationList;
	}

	@Override
	public int getItemViewType(final int position)
	{
		// Every row uses the same layout.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Each holder receives the listener once, when it is created.
		return new ViewHolder(inflater.inflate(R.layout.location_item, parent, false), listener);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		final ViewHolder viewHolder = (ViewHolder) holder;
		final Location location = locations.get(position);

		// The cell is null when the inflated root is not a LocationCell, and the row is then left
		// unfilled.
		if (viewHolder.locationCell != null)
		{
			viewHolder.locationCell.setName(location.getName());
			viewHolder.locationCell.setAddressLines(location.getAddress1(),
													location.getAddress2(),
													location.getAddress3());
			viewHolder.locationCell.setCityLine(location.getZipCode(),
												location.getCity());
		}
	}

	@Override
	public int getItemCount()
	{
		return locations.size();
	}

	/**
	 * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder
	{
		private IndexListener listener;
		@BindView(R.id.locationcell_locationItem) LocationCell locationCell;

		public ViewHolder(final View itemView, final IndexListener listener)
		{
			super(itemView);
			this.listener = listener;
			// The cell is the item view itself rather than a child found by id; any other root
			// type leaves it null and the row without a click listener.
			locationCell = itemView instanceof LocationCell ? (LocationCell) itemView : null;
			if (locationCell != null)
			{
				locationCell.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						if (ViewHolder.this.listener != null)
						{
							// getLayoutPosition gives the row's current place in the layout, so
							// the reported index matches the locations list as displayed.
							ViewHolder.this.listener.onIndexSelected(getLayoutPosition());
						}
					}
				});
			}
		}

	}
}
