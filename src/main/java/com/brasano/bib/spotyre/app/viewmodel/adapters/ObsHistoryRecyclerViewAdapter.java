/*
 * Lists the entries of an ObservationHistory in a RecyclerView, one row per entry showing its
 * description and formatted timestamp. The item count comes from history.size(). The row position
 * indexes both getDescription and getObservations.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.ObservationHistory;
import com.brasano.observation.Observation;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Adapter for tyre observation history.
 */
public class ObsHistoryRecyclerViewAdapter
		extends ListBackedAdapter
{
	private static final String TAG3 = "ObsHistoryRecyclerViewAdapter";

	/**
	 * Kept by reference and read again on every bind.
	 */
	private ObservationHistory history;

	public ObsHistoryRecyclerViewAdapter(final ObservationHistory observationHistory)
	{
		history = observationHistory;
	}

	@Override
	public int getItemCount()
	{
		return history.size();
	}


	@Override
	public int getItemViewType(final int position)
	{
		return 0;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		return new ViewHolder(inflater.inflate(R.layout.observation_item, parent, false));
	}


	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
	{
		final ViewHolder viewHolder = (ViewHolder) holder;

		// Both strings start empty, so a row whose data cannot be read shows blanks instead of
		// text left over from a reused holder.
		String observationText = "";
		String observationDate = "";
		try
		{
			// The pattern gives the day, the full month name and the year, three spaces, then
			// 24-hour hours and minutes, in the device's default locale. A new formatter is built
			// on each bind.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy   HH:mm", Locale.getDefault());
			observationText = history.getDescription(position);
			// The cast expects each element of getObservations() to be an Observation.
			final Observation observation = (Observation) history.getObservations().get(position);
			observationDate = dateFormat.format(observation.getTimestamp());
		}
		catch (final NullPointerException e)
		{
			// A null met partway keeps what was already read: if the observation at this index is
			// null, the description fetched just before is still shown and the date stays empty.
			Log.e(TAG3, String.format("Observation null at index %d in the history", position), e);
		}

		viewHolder.txtvwText.setText(observationText);
		viewHolder.txtvwDate.setText(observationDate);
	}

	/**
	 * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.txtvw_obsItem_desc) TextView txtvwText;
		@BindView(R.id.txtvw_obsItem_date) TextView txtvwDate;

		public ViewHolder(final View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
