/*
 * Shows the unit preferences in a vertical RecyclerView and, when the fragment detaches, submits
 * them through QueryDispatcher if they changed. The first view creation loads the preferences on a
 * background thread behind a loading dialog. It keeps a separate set built from the result as a
 * baseline and hands the loaded set to UnitPreferenceAdapter. Later view creations reuse that
 * adapter. onDetach builds a set from the adapter's current preferences, compares it with the
 * baseline, and submits a QueryPostUnitSettings only when the two differ.
 */
package com.brasano.bib.spotyre.app.viewmodel.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostUnitSettings;
import com.brasano.bib.spotyre.app.viewmodel.adapters.UnitPreferenceAdapter;
import com.brasano.tid_bluetooth.ui.views.DividerItemDecoration;

/**
 * Fragment showing settings
 */
public final class SettingsFragment extends Fragment {

    /**
     * Fields outlive onDestroyView, so a recreated view reuses the adapter without loading again.
     */
    UnitPreferenceAdapter adapter;
    /**
     * Baseline for the change check in onDetach, built in onPostExecute from the loaded set.
     */
    UnitPreferenceSet unitPreferences;
    /**
     * Set in onPreExecute and hidden both in onPostExecute and in onDestroyView.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        final RecyclerView recyclerView = ButterKnife.findById(view, R.id.recyclervw_settings);
        if (recyclerView != null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

            // Both fields are set together in onPostExecute, so either being null means no load
            // has finished yet.
            if (adapter == null || unitPreferences == null) {
                // load the unit preferences in the background, then show them
                new AsyncTask<Void, Void, UnitPreferenceSet>() {
                    @Override
                    protected void onPreExecute() {
                        progressDialog = ProgressDialogs.showLoading(getActivity(), null);
                    }

                    @Override
                    protected UnitPreferenceSet doInBackground(Void... params) {
                        // Runs on a background thread, away from the main thread.
                        return ApplicationSpotyre.getInstance().getPreferenceSet();
                    }

                    @Override
                    protected void onPostExecute(UnitPreferenceSet preferenceSet) {
                        ProgressDialogs.hideLoading(progressDialog);
                        // The baseline is a separate object built from the loaded set, while the
                        // adapter receives the loaded set itself.
                        unitPreferences = new UnitPreferenceSet(preferenceSet);
                        adapter = new UnitPreferenceAdapter(preferenceSet);
                        recyclerView.setAdapter(adapter);
                    }
                }.execute();
            } else {
                recyclerView.setAdapter(adapter);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Also closes the loading dialog when the view is destroyed before the load finishes.
        ProgressDialogs.hideLoading(progressDialog);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Compares only once onPostExecute has set both adapter and unitPreferences; before that
        // there is nothing the user could have changed.
        if (adapter != null && unitPreferences != null) {
            // A snapshot of the adapter's current preferences, which are compared against the
            // baseline.
            final UnitPreferenceSet preferenceSet = new UnitPreferenceSet(adapter.unitPreferences);
            // send the settings only when they were changed
            if (!unitPreferences.equals(preferenceSet)) {
                QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryPostUnitSettings(preferenceSet));
                // The submitted set becomes the new baseline, so a later detach with no further
                // edits sends nothing.
                unitPreferences = preferenceSet;
            }
        }
        super.onDetach();
    }
}
