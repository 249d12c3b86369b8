package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.util.TyreStateResolver;
import com.brasano.bib.spotyre.app.viewmodel.adapters.CasingRecyclerViewAdapter;

import java.util.TreeSet;

import org.apache.commons.collections4.ListValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

/**
 * The list of the scanned tyres: one card per product and state, holding the RFIDs of its tyres.
 * A tyre not yet in the local base is shown under "LOADING"; an unknown product gets a card of its
 * own.
 */
public class FragmentRfidMultiple extends Fragment implements RfidSelectionListener {

    /**
     * Every RFID scanned on this screen.
     */
    private final TreeSet<String> rfids = new TreeSet<>();

    private RecyclerView mRecyclerView;

    private AsyncTask<Void, Void, ListValuedMap<String, Casing>> loadTask;

    @Override
    public void onRfidsSelected(TreeSet<String> selected) {
        rfids.addAll(selected);
    }

    @Override
    public void reload() {
        // Reads can come faster than a load; only the latest load fills the list.
        final TreeSet<String> toLoad = new TreeSet<>(rfids);
        loadTask = new AsyncTask<Void, Void, ListValuedMap<String, Casing>>() {
            @Override
            protected ListValuedMap<String, Casing> doInBackground(Void... voids) {
                final ListValuedMap<String, Casing> casings = new ArrayListValuedHashMap<>();
                for (String rfid : toLoad) {
                    final Casing casing = LocalRepository.getSingle(Casing.class, "rfid", rfid);
                    if (casing == null) {
                        final Casing loading = new Casing();
                        loading.setRfid(rfid);
                        casings.put("LOADING", loading);
                    } else if (casing.getProduct() == null || casing.isUnknown()) {
                        casings.put(rfid, casing);
                    } else {
                        casings.put(String.format("%s %s", casing.getProduct().getCai(), TyreStateResolver.resolveTyreState(casing)), casing);
                    }
                }
                return casings;
            }

            @Override
            protected void onPostExecute(ListValuedMap<String, Casing> casings) {
                if (mRecyclerView != null && loadTask == this)
                    mRecyclerView.setAdapter(new CasingRecyclerViewAdapter(FragmentRfidMultiple.this, casings));
            }
        };
        loadTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.setCustomDimension("Rfid multiple");
        final View view = inflater.inflate(R.layout.fragment_rfid_multiple, container, false);
        getActivity().setTitle(R.string.rfid);
        mRecyclerView = ButterKnife.findById(view, R.id.recyclervw_rfidMultipleFrag);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityRfid) getActivity()).onFragmentResumed();
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null && AsyncTask.Status.RUNNING.equals(loadTask.getStatus()))
            loadTask.cancel(true);
        mRecyclerView = null;
        super.onDestroyView();
    }
}
