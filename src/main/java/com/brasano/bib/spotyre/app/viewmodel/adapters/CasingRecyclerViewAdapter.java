/*
 * Shows casings grouped under RFID keys as cards in a RecyclerView, one card per distinct key of
 * the ListValuedMap, with the keys sorted to give positions. onBindViewHolder resolves a position
 * to a key and its casings, shows a spinner for the "LOADING" key, and otherwise fills in the
 * description, count and state and offers actions that depend on the state. The adapter itself
 * handles the clicks: the add-event button opens a dialog that passes the chosen action to
 * ActionHandler, a card click toggles the RFID list, and a tap on an RFID opens FragmentRfidSingle
 * in the current ActivityRfid. Every read of the map is made while holding lock2.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.util.ActionHandler;
import com.brasano.bib.spotyre.app.util.TyreStateResolver;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.TyreState;
import com.brasano.bib.spotyre.app.viewmodel.stock.ActivityRfid;
import com.brasano.bib.spotyre.app.viewmodel.stock.FragmentRfidMultiple;
import com.brasano.bib.spotyre.app.viewmodel.stock.FragmentRfidSingle;
import com.brasano.model.entities.Tyre;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Adapter for the list of casings in a {@link ActivityRfid}.
 */
public class CasingRecyclerViewAdapter
		extends ListBackedAdapter
		implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static final String TAG2 = "CasingRecyclerViewAdapter";

	/**
	 * Gives the activity for the dialog and is passed as the last argument to
	 * ActionHandler.performAction.
	 */
	private FragmentRfidMultiple rfidFragment;
	/**
	 * Item positions follow the sorted strings returned by casings.keySet(); casings.get(rfid) gives the
	 * casings shown in one card.
	 */
	private org.apache.commons.collections4.ListValuedMap<String, Casing> casings;
	/** Guards the access to the casings. */
	private final Object lock2 = new Object();


	public CasingRecyclerViewAdapter(FragmentRfidMultiple rfidFragment,
									 org.apache.commons.collections4.ListValuedMap<String, Casing> casingsToDisplay)
	{
		this.rfidFragment = rfidFragment;
		// The map is kept by reference, not copied, so the count and contents follow later changes
		// made to it through that reference.
		casings = casingsToDisplay;
	}


	/**
	 * Returns null when the position has no key, and otherwise the map's list for that key.
	 * getRfidAt takes lock2 again inside this block, which does not block because Java monitors
	 * are reentrant.
	 */
	private List<Casing> getCasingsAt(int position)
	{
		synchronized (lock2)
		{
			List<Casing> casingsAtPosition = null;
			final String rfid = getRfidAt(position);
			if (rfid != null)
			{
				casingsAtPosition = casings.get(rfid);
			}
			return casingsAtPosition;
		}
	}


	/**
	 * Extract the RFIDs from a given set of {@link Casing}s.
	 *
	 * @param casingsToExtract
	 * 		The casings to extract the RFIDs from.
	 *
	 * @return The RFIDs of the provided casings.
	 */
	private static List<String> extractRfids(final List<Casing> casingsToExtract)
	{
		// Keeps the input order and any duplicates; an empty input gives an empty list.
		List<String> rfids = new ArrayList<>();
		for (Casing casing : casingsToExtract)
		{
			rfids.add(casing.getRfid());
		}

		return rfids;
	}


	/**
	 * The RFIDs are copied and sorted on every call so positions do not depend on the order
	 * casings.keySet() returns, e.g. "B", "A" puts "A" at position 0.
	 */
	private String getRfidAt(final int position)
	{
		synchronized (lock2)
		{
			List<String> list = new ArrayList<>(casings.keySet());
			Collections.sort(list);

			String foundData = null;
			// A position at or past the key count gives null instead of an exception: with two
			// keys, position 2 returns null.
			if (list.size() > position)
			{
				foundData = list.get(position);
			}

			return foundData;
		}
	}


	@Override
	public int getItemViewType(final int position)
	{
		// Every card uses the same layout.
		return 0;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because the RecyclerView adds the item view itself; the parent is
		// passed only so layout params are resolved.
		return new ViewHolder(inflater.inflate(R.layout.tyre_item, parent, false));
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		final ViewHolder viewHolder = (ViewHolder) holder;
		final List<Casing> casingsToShow = getCasingsAt(position);
		// CollectionUtils.isNotEmpty treats null as empty, so a position with no key or no casings
		// sets nothing on the card.
		if (CollectionUtils.isNotEmpty(casingsToShow))
		{
			// The "LOADING" key marks a placeholder card: the spinner and count are shown, the
			// title, description and state are hidden, and the card gets no click listener.
			final boolean isLoading = "LOADING".equals(getRfidAt(position));
			viewHolder.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
			viewHolder.txtvwTitle.setVisibility(isLoading ? View.GONE : View.VISIBLE);
			viewHolder.txtvwDesc.setVisibility(isLoading ? View.GONE : View.VISIBLE);
			viewHolder.txtvwNumber.setVisibility(View.VISIBLE);
			viewHolder.txtvwState.setVisibility(isLoading ? View.GONE : View.VISIBLE);
			// Holders are reused, so each bind starts with the RFID list collapsed and the button
			// hidden until actions are found below.
			viewHolder.listViewRfid.setVisibility(View.GONE);
			viewHolder.btnAddEvent.setVisibility(View.GONE);

			// Counts the casings under this key, so three casings grouped under one key show "3".
			viewHolder.txtvwNumber.setText(String.valueOf(casingsToShow.size()));

			viewHolder.cardView.setOnClickListener(isLoading ? null : this);
			if (!isLoading)
			{
				// Only the first casing of the group supplies the description and the state.
				final Casing firstCasing = casingsToShow.get(0);
				final Tyre product = firstCasing.getProduct();
				// Falls back to the unknown label when there is no product or its description
				// is empty.
				final String description =
						product != null && org.apache.commons.lang3.StringUtils.isNotEmpty(product.getDescription()) ? product.getDescription() : ApplicationSpotyre.getInstance()
								.getString(R.string.unknown);
				viewHolder.txtvwDesc.setText(description);

				// An unknown casing gets no state text and, because of this branch, no add-event
				// button.
				if (firstCasing.isUnknown())
				{
					viewHolder.txtvwState.setVisibility(View.GONE);
				}
				else
				{
					final TyreState state = TyreStateResolver.resolveTyreState(firstCasing);

					viewHolder.txtvwState.setText(ApplicationSpotyre.getInstance().getString(state.getNameResId()));

					final List<ActionEvent> actionsAvailable = state.getActionEvent(false);
					if (CollectionUtils.isNotEmpty(actionsAvailable))
					{
						// retreading is not offered from this list
						actionsAvailable.remove(ActionEvent.RETREADED);

						viewHolder.btnAddEvent.setVisibility(View.VISIBLE);
						// Three tags carry what onClick needs: the plain tag holds the actions,
						// and keyed tags hold the RFIDs and the state, so the one shared listener
						// acts for whichever card's button was pressed.
						viewHolder.btnAddEvent.setTag(actionsAvailable);
						viewHolder.btnAddEvent.setTag(R.attr.tag_view_rfids, extractRfids(casingsToShow));
						viewHolder.btnAddEvent.setTag(R.attr.tag_view_state, state);
						viewHolder.btnAddEvent.setOnClickListener(this);
					}
				}

				// A new list adapter is built on each bind; onItemClick reads the tapped entry
				// back from it by position.
				viewHolder.listViewRfid.setAdapter(new HexDecValueAdapter(extractRfids(casingsToShow)));
				viewHolder.listViewRfid.setOnItemClickListener(this);
			}
		}
	}


	@Override
	public int getItemCount()
	{
		synchronized (lock2)
		{
			// Counts distinct keys, not casings, which matches the positions used by getRfidAt.
			return casings.keySet().size();
		}
	}


	@Override
	public void onClick(final View view)
	{
		// get the Button to open list of possible event or CardView to show list of rfid
		final int id = view.getId();
		// The id tells the two click sources apart: the add-event button has this id, and any
		// other view reaching here is treated as the card.
		if (id == R.id.btn_tyreItem_addEvent)
		{
			// These casts match the tags set on the button in onBindViewHolder.
			@SuppressWarnings("unchecked")
			final List<ActionEvent> actions = (List<ActionEvent>) view.getTag();
			@SuppressWarnings("unchecked")
			final List<String> rfids = (List<String>) view.getTag(R.attr.tag_view_rfids);
			final TyreState state = (TyreState) view.getTag(R.attr.tag_view_state);

			// let the user choose the event to add
			new AlertDialog.Builder(rfidFragment.getActivity())
					.setTitle(ApplicationSpotyre.getInstance().getString(R.string.rfid_addEvent))
					.setNegativeButton(ApplicationSpotyre.getInstance().getString(R.string.cancel), null)
					.setAdapter(new ActionEventAdapter(actions), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							// dispatch the event
							final boolean requiresObservation = TyreState.NEW.equals(state);
							// which is the tapped row index in ActionEventAdapter, so it indexes
							// the same actions list shown in the dialog.
							ActionHandler.performAction(rfidFragment.getActivity(),
														actions.get(which),
														rfids,
														requiresObservation,
														true,
														null,
														rfidFragment);
						}
					})
					.setCancelable(true)
					.show();
		}
		else
		{
			// card view clicked -> show or hide list of rfid
			final View viewById = view.findViewById(R.id.listvw_tyreItem_rfids);
			// findViewById searches the clicked card's own children, so only that card's RFID list
			// flips between VISIBLE and GONE.
			viewById.setVisibility(viewById.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}


	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// The tap is ignored unless the application's current activity is an ActivityRfid.
		final Activity currentActivity = ApplicationSpotyre.getInstance().currentActivity;
		if (currentActivity instanceof ActivityRfid)
		{
			final String rfid = parent.getAdapter().getItem(position).toString();

			final ActivityRfid activity = (ActivityRfid) currentActivity;
			final FragmentRfidSingle singleFragment = new FragmentRfidSingle();

			final TreeSet<String> rfids = new TreeSet<>();
			rfids.add(rfid);
			// The tapped RFID is handed over as a one-element set before the fragment is shown.
			singleFragment.onRfidsSelected(rfids);

			// addToBackStack lets Back return to the multiple-casing list, and replace swaps what
			// the content container shows.
			activity.getSupportFragmentManager().beginTransaction()
					.addToBackStack(null)
					.replace(R.id.layout_actRfid_content, singleFragment)
					.commit();
		}
	}

	/**
	 * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.card_tyreItem)           CardView cardView;

		@BindView(R.id.progressBar_tyreItem)    ProgressWheel progressBar;

		@BindView(R.id.txtvw_tyreItem_title)    TextView txtvwTitle;
		@BindView(R.id.txtvw_tyreItem_desc)     TextView txtvwDesc;
		@BindView(R.id.txtvw_tyreItem_tyreCount)TextView txtvwNumber;
		@BindView(R.id.txtvw_tyreItem_state)    TextView txtvwState;
		@BindView(R.id.listvw_tyreItem_rfids)   ListView listViewRfid;
		@BindView(R.id.btn_tyreItem_addEvent)   Button btnAddEvent;

		public ViewHolder(final View itemView)
		{
			super(itemView);
			// Fills the @BindView fields through the matching binding class, so onBindViewHolder
			// can use them directly.
			ButterKnife.bind(this, itemView);
		}
	}
}
