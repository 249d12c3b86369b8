/*
 * Detail panel for a tyre casing: text rows for manufacturer, RFID and TPMS, plus a list of
 * observation histories. setCasing fills the text rows, hides rows whose value is empty, then
 * rebuilds the histories list that the adapter created in init reads, and notifies that adapter. A
 * tap on a list row passes the matching history to the ObservationListener given to
 * setObservationCallback. ButterKnife binds the child views while the view is being built.
 */
package com.brasano.bib.spotyre.app.views;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.util.ObservationHistoryList;
import com.brasano.bib.spotyre.app.util.ObservationUtils;
import com.brasano.bib.spotyre.app.util.TyreStateResolver;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.ObservationHistory;
import com.brasano.bib.spotyre.app.model.TyreState;
import com.brasano.bib.spotyre.app.viewmodel.adapters.ObservationAdapter;
import com.brasano.bib.spotyre.app.viewmodel.stock.ObservationListener;
import com.brasano.epc.EpcCode;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationPair;
import com.brasano.observation.ObservationSet;
import com.brasano.observation.ObservationType;
import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.model.ObservationAction;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * View that displays a @link Casing
 */
public class TyreDetailView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * The annotated fields are filled by ButterKnife.bind in init, through
     * TyreDetailView_ViewBinding.
     */
    @BindView(R.id.txtvw_tyre_detail_manufacturer_value)
    protected TextView mTxtvwManufacturer;

    @BindView(R.id.txtvw_tyre_detail_rfid_value)
    protected TextView mTxtvwRfid;

    @BindView(R.id.txtvw_tyre_detail_tpms_value)
    protected TextView mTxtvwTpms;

    @BindView(R.id.progressBar_loading_tyre)
    protected ProgressWheel mProgressTyreLoading;

    @BindView(R.id.listvw_tyre_detail_list)
    protected CustomListView mListView;

    /**
     * The adapter gets this same list instance in init, so setCasing must clear and refill it
     * rather than replace it.
     */
    private List<ObservationHistory> histories = new ArrayList<>();
    private ObservationListener observationCallback;
    private ObservationAdapter adapter;

    /**
     * Order of the extra list rows after the state row: pressure first, then tread depth.
     */
    private static final List<ObservationAction> observationTypes = Arrays.asList(ObservationAction.PRESSURE, ObservationAction.TREAD_DEPTH);

    public TyreDetailView(Context context) {
        super(context);
        this.init();
    }

    public TyreDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * The layout is inflated without a parent and added as a single child; the bound views sit
     * under that child.
     */
    private void init() {
        View v = inflate(getContext(), R.layout.layout_tyre_detail, null);
        this.addView(v);
        ButterKnife.bind(this, v);
        adapter = new ObservationAdapter(histories);
        mListView.setAdapter(adapter);
    }

    /**
     * Shows or hides a whole row through the parent of its title view. The lookup starts at
     * getRootView, so the id is searched in the whole window, not only in this view.
     */
    private void setRowVisibility(@IdRes int id, int visibility) {
        ((View)getRootView().findViewById(id).getParent()).setVisibility(visibility);
    }

    @OnItemClick(R.id.listvw_tyre_detail_list)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes histories directly, which holds because the adapter shows this same
        // list.
        ObservationHistory history = histories.get(position);
        if (history != null && observationCallback != null) {
            observationCallback.showObservation(history);
        }
    }

    /**
     * A null casing changes nothing. The text rows are filled for any casing, but the list is
     * rebuilt only for a casing that isn't unknown, so an unknown casing leaves the previous rows
     * in place.
     */
    public void setCasing(Casing casing) {
        // Manufacturer
        if (casing != null) {
            // The casing's own brand wins; otherwise the product's brand is used, and if neither
            // exists the name is null and the row is hidden.
            String manufacturerName = null;
            if (casing.getBrand() != null) {
                manufacturerName = casing.getBrand().getName();
            } else if (casing.getProduct() != null && casing.getProduct().getBrand() != null) {
                manufacturerName = casing.getProduct().getBrand().getName();
            }
            this.mTxtvwManufacturer.setText(manufacturerName);
            this.setRowVisibility(R.id.txtvw_tyre_detail_manufacturer_title, StringUtils.isNotEmpty(manufacturerName) ? View.VISIBLE : View.GONE);
            // RFID
            Sgtin96Code code = new Sgtin96Code(casing.getRfid(), EpcCode.Radix.HEXA);
            String rfidValue = code.getValue(EpcCode.Radix.DEC);
            if (StringUtils.isEmpty(rfidValue) && casing.getRfid() != null) {
                rfidValue = casing.getRfid();
            }
            this.mTxtvwRfid.setText(rfidValue);
            this.setRowVisibility(R.id.txtvw_tyre_detail_rfid_title, StringUtils.isNotEmpty(rfidValue) ? View.VISIBLE : View.GONE);
            // The TPMS row is visible only for a known tyre, but its text is set either way, to
            // the associated or the not-associated string.
            this.setRowVisibility(R.id.txtvw_tyre_detail_tpms_title, casing.isKnownTyre() ? View.VISIBLE : View.GONE);
            this.mTxtvwTpms.setText(StringUtils.isNotEmpty(casing.getTpms())
                    ? getContext().getString(R.string.rfid_tpms_associated, casing.getTpms())
                    : getContext().getString(R.string.rfid_tpms_not_associated));
            if (casing == null || casing.isUnknown()) {
                return;
            }
            histories.clear();
            TyreState state = TyreStateResolver.resolveTyreState(casing);
            ObservationSet observations = casing.getObservations();
            // The state name is used only when there are no usable observations: the set is
            // missing or empty, or ObservationUtils finds none in it. When observations are found,
            // the state row carries them and stateText stays null.
            String stateText = null;
            List<Observation> observationsFromSet = null;
            if (observations != null && !observations.isEmpty()) {
                observationsFromSet = ObservationUtils.getObservations(observations);
                if (CollectionUtils.isEmpty(observationsFromSet)) {
                    stateText = this.getContext().getString(state.getNameResId());
                }
            } else if (state != null) {
                stateText = this.getContext().getString(state.getNameResId());
            }
            // The state row is added first in every rebuild, in the primary colour, even when its
            // text is null.
            ObservationHistory stateObservation = new ObservationHistory(stateText, R.color.colorPrimary, true, observationsFromSet);
            histories.add(stateObservation);
            if (casing != null && observations != null && !observations.isEmpty()) {
                for (ObservationType type : observationTypes) {
                    List<ObservationHistory> newHistories;
                    ObservationHistory observationToAdd;
                    if (ObservationAction.PRESSURE.equals(type)) {
                        // Builds one pair per pressure reading and sorts the pairs by
                        // ObservationPair's own ordering. For example, pressures at t1 and t2 with
                        // a temperature only at t1 give the pairs (p1, t1) and (p2, null).
                        List<ObservationPair> pairs = new ArrayList<>();
                        HashSet<Observation> pressures = observations.observationsByType.get(ObservationAction.PRESSURE);
                        HashSet<Observation> temperatures = observations.observationsByType.get(ObservationAction.TEMPERATURE);
                        if (pressures != null) {
                            // pair each pressure with the temperature of the same subject and timestamp
                            for (Observation o: pressures) {
                                // The casts require the PRESSURE and TEMPERATURE entries to hold
                                // PressureReading and TemperatureReading; any other type throws
                                // ClassCastException.
                                PressureReading pressure = (PressureReading) o;
                                TemperatureReading temperature = null;
                                if (temperatures != null) {
                                    for (Observation t: temperatures) {
                                        TemperatureReading o1 = (TemperatureReading) t;
                                        if (pressure.getSubject().equals(o1.getSubject()) && pressure.getTimestamp().equals(o1.getTimestamp())) {
                                            temperature = o1;
                                            // The first match is kept; because temperatures is a
                                            // HashSet, which one that is isn't fixed when several
                                            // share subject and timestamp.
                                            break;
                                        }
                                    }
                                }
                                ObservationPair pair = new ObservationPair(pressure, temperature);
                                pairs.add(pair);
                            }
                            if (!pairs.isEmpty()) {
                                Collections.sort(pairs);
                            }
                        }
                        // Without any pressures there is no pressure row.
                        if (!CollectionUtils.isNotEmpty(pairs)) {
                            continue;
                        }
                        newHistories = histories;
                        // All pressure pairs go into a single list row.
                        observationToAdd = new ObservationHistoryList(pairs);
                    } else {
                        // Other types, here only tread depth, become one row whose text comes from
                        // the first observation returned, with the whole list attached to it.
                        List<Observation> observations1 = observations.getByType(new ObservationType[]{type});
                        if (!CollectionUtils.isNotEmpty(observations1)) {
                            continue;
                        }
                        String observationText = ObservationUtils.getObservationText(observations1.get(0), false);
                        newHistories = histories;
                        observationToAdd = new ObservationHistory(observationText, R.color.text_dark, false, observations1);
                    }
                    newHistories.add(observationToAdd);
                }
            }
            // Reached only after a rebuild; the early return for an unknown casing skips this.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the three View visibility constants are applied; any other value is ignored.
     */
    public void setLoadingBarVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
            case View.GONE:
            case View.INVISIBLE:
                this.mProgressTyreLoading.setVisibility(visibility);
                break;
        }
    }

    /**
     * May be null, and then onItemClick does nothing.
     */
    public void setObservationCallback(ObservationListener callback) {
        this.observationCallback = callback;
    }
}
