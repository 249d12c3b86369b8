/*
 * Adapts a list of ActionEvent values for an AdapterView such as a dialog list, where each row
 * shows the event's icon, if it has one, and its label text. getView reuses the recycled row or
 * inflates a new one, then fills it from the event at that position.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.tid_widgets.ViewFinder;

import java.util.List;

/** A {@link android.widget.Adapter} for {@link ActionEvent}s. */
public final class ActionEventAdapter
		extends BaseAdapter
{
	/**
	 * Kept by reference, so changes the caller makes to the list show up on the next getView call.
	 */
	private final List<ActionEvent> actions;

	public ActionEventAdapter(final List<ActionEvent> actionEvents)
	{
		actions = actionEvents;
	}

	@Override
	public int getCount()
	{
		return actions.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return actions.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		// The position doubles as the id, so ids stay tied to an item only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(parent.getContext(), R.layout.action_event_item, null);
		}

		final ActionEvent action = (ActionEvent) getItem(position);

		final ImageView icon = (ImageView) ViewFinder.findCachedView(convertView, R.id.imgvw_actionEventItem);
		// A zero resource id means no icon, and GONE lets the label take its space; rows are
		// reused, so both branches must set the visibility.
		if (action.iconResId != 0)
		{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(action.iconResId);
		}
		else
		{
			icon.setVisibility(View.GONE);
		}

		final TextView label = (TextView) ViewFinder.findCachedView(convertView, R.id.txtvw_actionEventItem_action);
		label.setText(ApplicationSpotyre.getInstance().getString(action.actionLabelResId));

		return convertView;
	}
}
