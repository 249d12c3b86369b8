package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.ObservationHistory;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.viewmodel.adapters.ObsHistoryRecyclerViewAdapter;

/**
 * Shows one row of a tyre's history: its header, then each observation with its date.
 */
public class FragmentObsHistory extends Fragment {

    /**
     * The history to show, set before the fragment is added.
     */
    public ObservationHistory observation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history can't be saved in a bundle: the instance is kept over a configuration change
        // instead, so a rotation shows it again.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.setCustomDimension("Observation history");
        final View view = inflater.inflate(R.layout.fragment_obs_history, container, false);

        final TextView header = ButterKnife.findById(view, R.id.txtvw_obsHistoryFrag_header);
        header.setText(observation.getHeader());
        header.setTextColor(observation.getHeaderColor());
        header.setAllCaps(observation.isHeaderAllCaps());

        final RecyclerView recyclerView = ButterKnife.findById(view, R.id.recyclervw_obsHistoryFrag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ObsHistoryRecyclerViewAdapter(observation));
        return view;
    }
}
