/*
 * Shows a vehicle's tire positions as a RecyclerView list, with an optional header row in front.
 * The constructor turns each axle into one entry per tire slot, numbers the entries in order and
 * then sorts them by position. Binding looks up the casing mounted at each position and fills a
 * PositionView with its brand, description, last tread depth, regroove flag and sensor icons.
 * headerView and onPositionClickListener are public fields that are read when counting, typing and
 * creating rows, so they must be set before the list is laid out. A click returns the
 * PositionEntry that binding stored as the view's tag.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.model.entities.TirePosition;
import com.brasano.unit.MeasureUnit;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationType;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_widgets.items.PositionView;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to display positions of a given vehicle.
 *
 */
public final class VehiclePositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When non-null, this view takes adapter position 0 and moves every entry down by one.
     */
    public View headerView;

    public interface OnPositionClickListener {
        void onPositionClicked(@NonNull PositionEntry entry);
    }

    /**
     * Only item views created while this is non-null get a click handler, and each click checks it
     * again.
     */
    public OnPositionClickListener onPositionClickListener;

    @NonNull
    private Vehicle vehicle;
    /**
     * Kept sorted by position, while each entry's index keeps the number it got from axle
     * iteration order.
     */
    private List<PositionEntry> entries;

    /**
     * Converts stored tread depths from the base unit to the unit chosen in the "DEPTH" preference
     * and supplies its label.
     */
    private MeasureUnit depthFormatter;

    private static final class PositionViewHolder extends RecyclerView.ViewHolder {

        private PositionView positionView;

        private PositionViewHolder(PositionView itemView) {
            super(itemView);
            positionView = itemView;
        }
    }

    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public VehiclePositionAdapter(@NonNull Vehicle vehicle) {
        this.vehicle = vehicle;

        entries = new ArrayList<>();
        if (this.vehicle.getAxles() != null) {
            // The counter i runs across all axles while j restarts per axle, so axles of capacity
            // 2 and 4 give indices 1–2 and then 3–6.
            int i = 0;
            for (TirePosition axle: this.vehicle.getAxles()) {
                for (int j = 1; j <= axle.getCapacity(); j++) {
                    i++;
                    entries.add(new PositionEntry(new Position(axle.getIndex(), j),
                            i));
                }
            }
        }
        else {
            entries = new ArrayList<>();
        }
        // Sorting compares only the Position, so the indices can end up out of sequence in the
        // list.
        Collections.sort(entries);
        depthFormatter = ApplicationSpotyre.getInstance().getPreferenceSet()
                .get("DEPTH");
    }

    @Override
    public int getItemCount() {
        if (headerView != null) {
            return entries.size() + 1;
        }
        return entries.size();
    }

    // 0 is the header view type, 1 a position item
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof VehiclePositionAdapter.PositionViewHolder) {
            PositionViewHolder positionHolder = (PositionViewHolder) holder;
            // Removes the header offset, so with a header adapter position 3 reads entries[2].
            int position = (headerView != null ? pos - 1 : pos);
            PositionEntry entry = entries.get(position);
            // The result is null when no tyre is mounted at this position, and the else branch
            // handles that case.
            Casing casing = (Casing) vehicle.getTyres().get(entry.position);

            positionHolder.positionView.setIndex(entry.index);

            String brand;
            String desc;
            boolean hasTpms = false;
            boolean hasRfid = false;
            if (casing != null) {
                brand = (casing.getBrand() != null ? casing.getBrand().getName() :
                        ApplicationSpotyre.getInstance().getString(R.string.unknown));
                desc = casing.describe();
                positionHolder.positionView.setBrandAndDesc(brand, desc);

                hasTpms = org.apache.commons.lang3.StringUtils.isNotEmpty(casing.getTpms());
                hasRfid = org.apache.commons.lang3.StringUtils.isNotEmpty(casing.getRfid());

                List<Observation> retreadingObservation = casing.getObservations()
                        .getByType(new ObservationType[]{ObservationAction.RETREAD});
                List<Observation> treadDepthObservation = casing.getObservations()
                        .getByType(new ObservationType[]{ObservationAction.TREAD_DEPTH});
                // The last tread depth is hidden when the casing was retreaded after it
                boolean hasTreadDepth = !CollectionUtils.isNotEmpty(treadDepthObservation)
                        || !CollectionUtils.isNotEmpty(retreadingObservation)
                        || !retreadingObservation.get(0).getTimestamp()
                        .after(treadDepthObservation.get(0).getTimestamp());
                // Only element 0 of each list is compared, and the depth is shown when either list
                // is empty or that retread is not strictly later.
                if (hasTreadDepth) {
                    String rtd = "";
                    Double minTreadDepth = casing.getLastMinTreadDepth();
                    // A missing minimum depth leaves the label empty instead of showing a
                    // formatted number.
                    if (minTreadDepth != null) {
                        // For example, a converted value of 5.5 with code "mm" becomes "5.50 mm",
                        // with grouping and decimal marks from the default locale.
                        rtd = String.format(Locale.getDefault(), "%1$,.2f %2$s", depthFormatter
                                .fromBase(minTreadDepth), depthFormatter.getCode());
                    }
                    positionHolder.positionView.setLastRtd(rtd);
                }
                else {
                    positionHolder.positionView.setLastRtd("");
                }

                positionHolder.positionView.setRgvVisible(casing.isRegrooved());
            }
            else {
                // Every field is cleared because holders are recycled, and a previous casing's
                // values would otherwise stay visible.
                brand = "";
                desc = "";
                positionHolder.positionView.setBrandAndDesc(brand, desc)
                        .setLastRtd("").setRgvVisible(false);
            }
            // The third icon depends on devices recorded on the vehicle for this position, so it
            // is checked even when the position has no casing.
            boolean hasCkm = org.apache.commons.collections4.CollectionUtils.isNotEmpty(vehicle.getDevices(
                    entry.position));
            positionHolder.positionView.setTpmsRfidCkmVisible(hasTpms, hasRfid, hasCkm);

            // Backgrounds alternate by entry index after the header offset: even entries are dark
            // and odd ones light.
            Drawable drawable = ContextCompat.getDrawable((position % 2 == 0 ? ApplicationSpotyre
                    .getInstance(): ApplicationSpotyre.getInstance()),
                    (position % 2 == 0 ? R.drawable.selector_positem_dark :
                    R.drawable.selector_positem_light));
            positionHolder.positionView.setBackgroundDrawable(drawable);
            // The click listener reads this tag to know which entry was clicked.
            positionHolder.positionView.setTag(entry);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 only occurs when headerView was non-null at position 0.
        if (viewType == 0) {
            return new VehiclePositionAdapter.HeaderViewHolder(headerView);
        }
        else {
            PositionView itemView = (PositionView) View.inflate(parent.getContext(),
                    R.layout.position_item, null);
            if (onPositionClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPositionClickListener != null) {
                            onPositionClickListener
                                    .onPositionClicked((PositionEntry) v.getTag());
                        }
                    }
                });
            }
            return new VehiclePositionAdapter.PositionViewHolder(itemView);
        }
    }

    /**
     * Entries are ordered only by their Position, so entries with equal positions compare as 0
     * whatever their index.
     */
    public static final class PositionEntry implements Comparable {

        public final Position position;
        public final int index;

        private PositionEntry(Position position, int index) {
            this.position = position;
            this.index = index;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Comparing with anything other than a PositionEntry throws ClassCastException.
            PositionEntry a = (PositionEntry) o;
            return this.position.compareTo(a.position);
        }
    }
}
