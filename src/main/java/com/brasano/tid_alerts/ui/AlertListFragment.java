/*
 * Lists alerts in a RecyclerView under a toolbar whose colour follows the severity of the first
 * visible alert. With no alerts, a ViewSwitcher shows an empty message instead of the list. The
 * caller sets the public fields before the view is created. The toolbar's up arrow pops the back
 * stack.
 */
package com.brasano.tid_alerts.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brasano.tid_alerts.ResourceIds;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.ui.adapters.AlertAdapter;
import com.brasano.tid_widgets.components.ListDividerDecoration;

import java.util.List;

public final class AlertListFragment extends Fragment {

    private Toolbar toolbar;
    /**
     * Created only when there are alerts; updateToolbarColor reads it only in that case.
     */
    private LinearLayoutManager layoutManager;

    public String title;
    public String emptyText;
    public List<Alert> alerts;
    public RuleIndex controller;

    /**
     * Picks the toolbar colour. An empty or null list uses the UNACCEPTABLE dark colour. Otherwise
     * it uses the first visible item, where -1 (nothing laid out yet, as when onCreateView calls
     * this) falls back to item 0.
     */
    private void updateToolbarColor() {
        if (toolbar != null) {
            if ((alerts == null) || alerts.isEmpty()) {
                toolbar.setBackgroundColor(Alert.Severity.UNACCEPTABLE.getDarkColor(getContext()));
            } else {
                int index = layoutManager.findFirstVisibleItemPosition();
                if (index==-1)
                    index = 0;

                Alert alert = alerts.get(index);
                toolbar.setBackgroundColor(alert.getSeverity().getDarkColor(getContext()));
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the navigation click listener is
        // never attached.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The toolbar is bound in onCreateView, so the listener is attached only once the view
        // exists.
        if (toolbar!=null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.layout.alertmod_fragment_alert_list, container, false);
        RecyclerView listView = rootView.findViewById(ResourceIds.id.recyclervw_alert_list);
        toolbar = rootView.findViewById(ResourceIds.id.toolbar_alert_list);


        // The switcher's second child is the empty view. showNext moves to it, and the caller's
        // text is used when given, otherwise a default string.
        if ((alerts == null) || alerts.isEmpty()) {

            ViewSwitcher switcher = rootView.findViewById(ResourceIds.id.viewswitcher_alertList);

            TextView emptyTextView = rootView.findViewById(ResourceIds.id.txtvw_alertList_emptyView);
            emptyTextView.setText((this.emptyText != null) ? this.emptyText : getString(ResourceIds.string.default_alertList_empty));

            switcher.showNext();

        } else {

            AlertAdapter adapter = new AlertAdapter(getContext(), alerts, controller);
            layoutManager = new LinearLayoutManager(getContext());

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);

            listView.addItemDecoration(new ListDividerDecoration(getContext()));
            listView.setAdapter(adapter);
            // Recolours the toolbar on every scroll step, so it always matches the topmost visible
            // alert.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public  void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    updateToolbarColor();
                }
            });

        }


        // The up arrow enabled here uses the click handler set in onCreateOptionsMenu.
        if (toolbar != null) {
            toolbar.setTitle(title);
            updateToolbarColor();
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        return rootView;
    }


}
