/*
 * Lists observation history entries, each row being a single title view whose text, capitalisation
 * and colour all come from the entry. Rows reuse recycled views and inflate the event-title layout
 * only when none is given.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.ObservationHistory;
import com.brasano.tid_widgets.ViewFinder;

import java.util.List;

/**
 * Custom event and observation adapter.
 */
public final class ObservationAdapter extends BaseAdapter {

	/**
	 * Held as passed; getCount and getItem read it directly, so it must not be null.
	 */
	private List<ObservationHistory> observations;

	public ObservationAdapter(List<ObservationHistory> observations) {
		this.observations = observations;
	}

	@Override
	public final int getCount() {
		return observations.size();
	}

	@Override
	public final Object getItem(int i) {
		return observations.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// Item ids are simply row positions.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(viewGroup.getContext(), R.layout.layout_event_title, null);
		}

		ObservationHistory observation = (ObservationHistory) getItem(i);
		TextView header = ViewFinder.findCachedView(view, R.id.txtvw_event_detail_title);

		header.setText(observation.getHeader());
		// Set on every bind because a recycled view may still carry the previous entry's all-caps
		// and colour settings.
		header.setAllCaps(observation.isHeaderAllCaps());
		header.setTextColor(observation.getHeaderColor());

		return view;
	}
}
