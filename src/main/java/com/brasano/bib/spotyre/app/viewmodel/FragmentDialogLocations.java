/*
 * Shows a dialog listing the storage locations held in the local repository and reports the user's
 * pick to registered listeners. newInstance puts the title in the arguments, onCreate reads it and
 * onCreateDialog applies it. onCreateView binds the views, subscribes to the event bus and loads
 * the list on a background task. A pull-to-refresh submits a QueryGetLocations, and the
 * LocationsEvent that follows reloads the same local query into the shared list. A row tap reaches
 * onIndexSelected, which passes the Location to every listener and closes the dialog; cancelling
 * passes null instead.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.util.IndexListener;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetLocations;
import com.brasano.bib.spotyre.app.viewmodel.adapters.LocationRecyclerViewAdapter;
import com.brasano.tid_widgets.components.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to select a location
 */

public class FragmentDialogLocations extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener, IndexListener {

    /**
     * The three bound views are set in onCreateView and reset to null by unbind in onDestroyView,
     * so the background callbacks test them for null before touching the UI.
     */
    @BindView(R.id.swipeRefresh_locFrag)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclervw_locFrag)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    protected TextView mEmptyView;
    private Unbinder unbinder;
    /**
     * Created by the first load; it wraps the very list object held in locations.
     */
    LocationRecyclerViewAdapter adapter;

    private List<OnLocationSelectedListener> listeners = new ArrayList<>();
    /**
     * One list instance shared with the adapter: a refresh clears and refills it in place, so the
     * adapter only needs a notify and is never replaced.
     */
    List<Location> locations;
    /**
     * True from the moment a refresh query is submitted until its reload finishes, so that at most
     * one such query is pending.
     */
    private boolean refreshPending = false;
    private String title;

    /**
     * The title goes through the arguments bundle so it is still available if the system recreates
     * the fragment.
     */
    public static FragmentDialogLocations newInstance(String title) {
        FragmentDialogLocations locationsDialog = new FragmentDialogLocations();
        Bundle args = new Bundle();
        args.putString("dialog_title", title);
        locationsDialog.setArguments(args);

        return locationsDialog;
    }

    /**
     * pos indexes locations, the list the adapter displays, so row and item match; each listener
     * is called before the dialog is dismissed.
     */
    @Override
    public final void onIndexSelected(int pos) {
        Location location = locations.get(pos);
        for (OnLocationSelectedListener listener : listeners) {
            listener.onLocationSelected(location);
        }
        dismiss();
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    public final void addListener(OnLocationSelectedListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * A cancel, such as back or a touch outside, gives every listener null so it can tell "no
     * choice" from a selected location.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        for (OnLocationSelectedListener listener : listeners) {
            listener.onLocationSelected(null);
        }
        super.onCancel(dialog);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the title stays null and onCreateDialog leaves the dialog untitled.
        if (getArguments() != null) {
            this.title = getArguments().getString("dialog_title");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        if (this.title != null) {
            d.setTitle(this.title);
        }
        return d;
    }

    public interface OnLocationSelectedListener {
        void onLocationSelected(Location location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.setCustomDimension("Dialog Location");
        View view = inflater.inflate(R.layout.fragment_rfid_storage, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so LocationsEvent is only handled while the
        // views are bound.
        EventBus.getDefault().register(this);

        mEmptyView.setText(getString(R.string.rfid_store_no_store_found));

        Context context = view.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(context));

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // Runs the database read off the main thread; the same call is repeated after each
                // refresh so both loads use one filter on "location_type".
                return LocalRepository.getIn(Location.class, "location_type", Arrays.asList(Location.STORAGE_TYPES));
            }

            @Override
            protected void onPostExecute(Object o) {
                locations = (List<Location>) o;
                // A null result becomes an empty list so onIndexSelected and the refresh's
                // clear/addAll always have a list to work on.
                if (locations == null) {
                    locations = new ArrayList<>();
                }
                // If the view was destroyed before the load ended, unbind has nulled the
                // RecyclerView; the data is kept but no adapter is built.
                if (mRecyclerView == null) {
                    return;
                }
                adapter = new LocationRecyclerViewAdapter(FragmentDialogLocations.this, locations);
                // Shows the empty view when the adapter has zero items and hides it otherwise;
                // only onChanged is overridden, which matches the notifyDataSetChanged calls used
                // here.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public final void onChanged() {
                        super.onChanged();
                        mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
                mRecyclerView.setAdapter(adapter);
                // Fires the observer once right away so the empty view matches the initial count,
                // e.g. zero locations shows the "no store found" text.
                adapter.notifyDataSetChanged();
            }
        }.execute();

        // When pull down layout
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(ApplicationSpotyre.getInstance(), R.color.colorPrimary),
                ContextCompat.getColor(ApplicationSpotyre.getInstance(), R.color.colorPrimaryDark));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Resets the bound views to null, which is what the null checks in the async callbacks
        // rely on.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running spinner when the fragment pauses so it is not left animating.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSites(QueryGetLocations.LocationsEvent event) {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return LocalRepository.getIn(Location.class, "location_type", Arrays.asList(Location.STORAGE_TYPES));
            }

            @Override
            protected void onPostExecute(Object o) {
                List<Location> locations = (List<Location>) o;
                // A null layout means the views are unbound, so nothing is updated.
                if (mSwipeRefreshLayout == null) {
                    return;
                }
                // Cleared first so a null or empty result (CollectionUtils.isNotEmpty is false for
                // both) leaves the list empty rather than stale.
                FragmentDialogLocations.this.locations.clear();
                if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(locations)) {
                    FragmentDialogLocations.this.locations.addAll(locations);
                }
                adapter.notifyDataSetChanged();
                // Ends the spinner and clears refreshPending so the next pull can submit a new
                // query.
                if (mSwipeRefreshLayout.isRefreshing() || refreshPending) {
                    refreshPending = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }.execute();
    }


    @Override
    public void onRefresh() {
        // Pulls made while a query is pending do nothing beyond the spinner the layout shows
        // itself.
        if (!refreshPending) {
            refreshPending = true;
            QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryGetLocations(Location.STORAGE_TYPES));
        }
    }
}
