/*
 * Keeps the working state of one vehicle inspection: a TyreRecord per wheel position and an
 * AxleRecord per axle, both seeded from the vehicle in the constructor, plus a map from TPMS id to
 * position. Callers read and write readings and alerts through position-keyed accessors that
 * create missing records. notifyAlerts hands each position's axle function, tyre and axle to the
 * configured alert rules. updateSequence derives the visiting order from the axle layout and
 * param.reversed. collectMeasurements turns stored readings, defects and the optional weight into
 * a flat event list.
 */
package com.brasano.tid_features.inspection.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.Reading;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.unit.BarUnit;
import com.brasano.unit.CelsiusUnit;
import com.brasano.unit.DepthUnit;
import com.brasano.unit.MillimeterUnit;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.TemperatureUnit;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.event.DefectEvent;
import com.brasano.event.EventBase;
import com.brasano.event.model.DamageType;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event2.MileageEvent;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.rules.AxleDiffAlertRule;
import com.brasano.tid_alerts.rules.BaseAlertRule;
import com.brasano.tid_alerts.rules.PressureRule;
import com.brasano.tid_alerts.rules.TemperatureRule;
import com.brasano.tid_alerts.rules.TreadDepthRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public final class InspectionModel {

    /**
     * AxlePosition holding an axle index and a slot index, both starting at 1, for the positions
     * the model builds itself.
     */
    private static final class WheelPosition extends AxlePosition {

        private int axleIndex;
        private int indexOnAxle;

        public WheelPosition(final int axleIndex, final int indexOnAxle) {
            this.axleIndex = axleIndex;
            this.indexOnAxle = indexOnAxle;
        }

        @Override
        public final int getAxleIndex() {
            return this.axleIndex;
        }

        @Override
        public final int getIndexOnAxle() {
            return this.indexOnAxle;
        }
    }

    // kinds of measurement kept per tyre
    public static final class Mode {
        /**
         * SINGLE selects pressure, DOUBLE temperature and TRIPLE tread depth in getMeasurement and
         * getMeasurements.
         */
        public static final int SINGLE = 1;
        public static final int DOUBLE = 2;
        public static final int TRIPLE = 3;
        private static final int[] VALUES = new int[]{SINGLE, DOUBLE, TRIPLE};

        /**
         * Returns a copy, so callers cannot alter the shared VALUES array.
         */
        public static int[] values() {
            return VALUES.clone();
        }
    }

    /**
     * Supplies the tyres and axles that seed the records; its id also keys buildKey and the
     * mileage event.
     */
    @NonNull
    public Vehicle2 source;
    /**
     * initTyres creates it with default values; updateSequence reads reversed from it on every
     * call.
     */
    public InspectionParam param;
    public int wheelsPerAxle = 4;
    /**
     * The constructor sets these to bar, Celsius and millimetres.
     */
    public PressureUnit primaryCalc;
    public TemperatureUnit secondaryCalc;
    public DepthUnit tertiaryCalc;
    /**
     * Holds the vehicle's tyre positions plus any position later passed to the accessors, which
     * add missing ones.
     */
    public Map<AxlePosition, TyreRecord> tyreStates;
    /**
     * Keyed by TirePosition.getIndex(); updateSequence treats 1 and the map size as the two end
     * axles.
     */
    public Map<Integer, AxleRecord> axleStates;
    /**
     * If two tyres report the same TPMS id, the one iterated last wins.
     */
    public Map<String, AxlePosition> tpmsToPosition;
    /**
     * Copy of the TPMS ids at construction; later changes to tpmsToPosition do not reach it.
     */
    public Set<String> tpmsIds;
    /**
     * Any of these four rules may be null; notifyAlerts skips null ones.
     */
    public PressureRule tyreAlertHandler;
    public TemperatureRule axleAlertHandler;
    public TreadDepthRule inspectionAlertHandler;
    public AxleDiffAlertRule summaryAlertHandler;
    public Map<Integer, Reading> cache;
    public boolean done = false;
    /**
     * Every slot of every axle, including slots with no tyre; its size sets the length of a
     * rebuilt sequence.
     */
    public LinkedList<AxlePosition> allPositions;
    /**
     * Inspection order; null until updateSequence first runs.
     */
    public LinkedList<AxlePosition> sequence;
    private final Double weight;

    /**
     * The maps must exist before initTyres fills them. A non-null weight becomes a mileage event
     * in collectMeasurements.
     */
    public InspectionModel(@NonNull final Vehicle2 source, final Double weight) {
        this.source = source;
        this.weight = weight;
        this.tyreStates = new HashMap<>();
        this.axleStates = new HashMap<>();
        this.tpmsToPosition = new HashMap<>();
        this.cache = new HashMap<>();
        this.primaryCalc = new BarUnit();
        this.secondaryCalc = new CelsiusUnit();
        this.tertiaryCalc = new MillimeterUnit();

        this.initTyres();
    }

    /**
     * Does not register the new position in tyreStates.
     */
    public static AxlePosition newPosition(final int axleIndex, final int indexOnAxle) {
        return new WheelPosition(axleIndex, indexOnAxle);
    }

    /**
     * Returns the head of the list for kind, or null when there is no list or it is empty.
     * setAlerts sorts the lists it stores, so the head is the smallest alert in Alert's natural
     * order.
     */
    @Nullable
    public static Alert findFirstAlert(@NonNull final AlertContainer container,
                                       @NonNull final Alert.MeasureKind kind) {
        final List<Alert> alerts = container.alertsByKey.get(kind);
        if (CollectionUtils.isNotEmpty(alerts)) {
            return alerts.get(0);
        } else {
            return null;
        }
    }

    /**
     * Filters the caller's list in place, dropping alerts of other kinds, then sorts it and stores
     * that same list object, so later changes to it show in the container. For kind K, a list
     * holding only alerts of another kind is emptied and the K entry removed.
     */
    public static void setAlerts(@NonNull final AlertContainer container,
                                 @NonNull final Alert.MeasureKind kind, final List<Alert> alerts) {
        if (CollectionUtils.isNotEmpty(alerts)) {
            final Iterator<Alert> itr = alerts.iterator();
            while (itr.hasNext()) {
                final Alert elem = itr.next();
                if (!kind.equals(elem.getKind())) {
                    itr.remove();
                }
            }
        }

        // Checked again after filtering, because removals can empty the list.
        if (CollectionUtils.isEmpty(alerts)) {
            container.alertsByKey.remove(kind);
        } else {
            // Alert must be comparable; findFirstAlert relies on this order.
            Collections.sort(alerts);
            container.alertsByKey.put(kind, alerts);
        }
    }

    private void initTyres() {
        final Map<AxlePosition, Tyre2> tyres = this.source.getTyres();
        if (tyres != null) {
            for (final AxlePosition position : tyres.keySet()) {
                // Null keys are skipped. Every other position gets a record, whether or not its
                // tyre has a TPMS id.
                if (position != null) {
                    final Tyre2 tyre = tyres.get(position);

                    final TyreRecord td = new TyreRecord();
                    td.tyre = tyre;
                    this.tyreStates.put(position, td);

                    if (tyre.getTpms() != null) {
                        this.tpmsToPosition.put(tyre.getTpms(), position);
                    }
                }
            }
        }

        final List<TirePosition> axles = this.source.getAxles();
        if (axles != null) {
            for (final TirePosition axle : axles) {
                final AxleRecord ad = new AxleRecord();
                ad.axle = axle;
                // A later axle with the same index replaces the earlier record.
                this.axleStates.put(axle.getIndex(), ad);
            }
        }

        // initialise the list of ids
        this.tpmsIds = new HashSet<>(this.tpmsToPosition.keySet());

        this.allPositions = new LinkedList<>();
        this.param = new InspectionParam();
        final List<TirePosition> axles2 = this.source.getAxles();
        if (axles2 != null) {
            // Axle numbers here come from list order starting at 1, not from getIndex. For
            // example, capacities 2 and 4 give (1,1), (1,2), (2,1) to (2,4): six positions.
            for (int index = 1; index <= axles2.size(); ++index) {
                for (int indexOnAxle = 1; indexOnAxle <= axles2.get(index - 1)
                        .getCapacity(); ++indexOnAxle) {
                    this.allPositions.add(InspectionModel.newPosition(index,
                            indexOnAxle));
                }
            }
        }
    }

    /**
     * Returns null both before any sequence is built and once it is empty.
     */
    public final AxlePosition firstPosition() {
        if (this.sequence != null) {
            if (this.sequence.isEmpty()) {
                return null;
            }
            return this.sequence.getFirst();
        }
        return null;
    }

    /**
     * Creates an empty record for an unknown position, which adds it to getPositions; for such a
     * position the result is null.
     */
    @Nullable
    public final Tyre2 getTyre(final AxlePosition position) {
        if (position != null) {
            return this.getOrCreateTyre(position).tyre;
        }
        return null;
    }

    /**
     * Returns null for a null position or an unknown mode. Otherwise returns the stored reading
     * object, which is null if that reading was not taken.
     */
    @Nullable
    public final Observation getMeasurement(final AxlePosition position,
                                            @NonNull final int mode) {
        if (position != null) {
            final TyreRecord td = this.getOrCreateTyre(position);
            switch (mode) {
                case Mode.SINGLE:
                    return td.pressure;
                case Mode.DOUBLE:
                    return td.temperature;
                case Mode.TRIPLE:
                    return td.treadDepth;
            }
        }
        return null;
    }

    /**
     * Same lookup as findFirstAlert on the position's record, creating the record if missing.
     */
    @Nullable
    public final Alert getAlert(final AxlePosition position,
                                @NonNull final Alert.MeasureKind kind) {
        if (position != null) {
            return InspectionModel.findFirstAlert(this.getOrCreateTyre(position),
                    kind);
        }
        return null;
    }

    /**
     * Ignores a null position. Otherwise the caller's list is filtered, sorted and kept by
     * reference.
     */
    public final void setAlerts(final AxlePosition position,
                                @NonNull final Alert.MeasureKind kind, final List<Alert> alerts) {
        if (position != null) {
            InspectionModel.setAlerts(this.getOrCreateTyre(position), kind, alerts);
        }
    }

    /**
     * Scans every record, so the order follows HashMap iteration; records without a tyre are left
     * out.
     */
    @NonNull
    public final List<Tyre2> getTyresOnAxle(final int axleIndex) {
        final List<Tyre2> result = new ArrayList<>();
        for (final AxlePosition position : this.tyreStates.keySet()) {
            if (position.getAxleIndex() == axleIndex) {
                final Tyre2 tyre = this.getOrCreateTyre(position).tyre;
                if (tyre != null) {
                    result.add(tyre);
                }
            }
        }
        return result;
    }

    /**
     * A null axleIndex takes all axles. continue skips positions lacking the chosen reading; an
     * unknown mode leaves tpd null, so nothing is added. Reads tyreStates directly and creates no
     * records.
     */
    @NonNull
    public final List<Observation> getMeasurements(@NonNull final int mode,
                                                   final Integer axleIndex) {
        final List<Observation> result = new ArrayList<>();
        for (final AxlePosition position : this.tyreStates.keySet()) {
            final boolean axle = axleIndex == null
                    || position.getAxleIndex() == axleIndex.intValue();
            if (axle) {
                final TyreRecord td = this.tyreStates.get(position);
                EventBase tpd = null;
                switch (mode) {
                    case Mode.SINGLE:
                        if (td.pressure != null) {
                            tpd = td.pressure;
                            break;
                        }
                        continue;
                    case Mode.DOUBLE:
                        if (td.temperature != null) {
                            tpd = td.temperature;
                            break;
                        }
                        continue;
                    case Mode.TRIPLE:
                        if (td.treadDepth != null) {
                            tpd = td.treadDepth;
                            break;
                        }
                        continue;
                }
                if (tpd != null) {
                    result.add(tpd);
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the visiting order when there is none yet, or when its length equals the number of
     * known positions. Otherwise, unless keepSequence is set, trims the front so position becomes
     * the head. A rebuild starts at position, or at (1,1) when position is null, and appends
     * allPositions.size() - 1 steps.
     */
    public final void updateSequence(final AxlePosition position, final boolean keepSequence) {
        final boolean reversed = this.param.reversed;
        if (CollectionUtils.isEmpty(this.sequence)
                || this.sequence.size() == this.getPositions().size()) {
            this.sequence = new LinkedList<>();
            AxlePosition curr = position;
            if (curr == null) {
                curr = InspectionModel.newPosition(1, 1);
            }
            this.sequence.add(curr);

            // each step derives the next position to inspect from the previous one
            for (int index = 0; index < (this.allPositions.size() - 1); ++index) {
                int axleIndex = this.sequence.get(index).getAxleIndex();
                int indexOnAxle = this.sequence.get(index)
                        .getIndexOnAxle();
                // Capacity of the current axle, 0 when the axle is unknown. With capacity 0, slots
                // 1 and 2 match no branch, so the same position is appended again.
                int capacity2 = 0;
                if (this.axleStates.get(axleIndex) != null
                        && this.axleStates.get(axleIndex).axle != null) {
                    capacity2 = this.axleStates.get(axleIndex).axle
                            .getCapacity();
                }
                final int sideIndex = indexOnAxle % 4;
                // Worked trace, not reversed, two axles of capacity 4, starting at (1,1): (1,2),
                // (2,1), (2,2), (2,4), (2,3), (1,4), (1,3). That is eight positions: slots 1 and 2
                // go outward, slots 4 and 3 come back.
                if (sideIndex == 1 && capacity2 == 4) {
                    indexOnAxle++;
                } else if (capacity2 == 4 && sideIndex == 2
                        || (indexOnAxle % 2) == 1 && capacity2 == 2) {
                    // The outward end is axle 1 when reversed and axleStates.size() when not.
                    // There the walk crosses to the far side: slot 4 on a four-wide axle, slot 2
                    // on a two-wide one.
                    if (axleIndex == 1 && reversed || axleIndex == this.axleStates
                            .size() && !reversed) {
                        if (capacity2 == 4) {
                            indexOnAxle = 4;
                        } else {
                            indexOnAxle++;
                        }
                    } else {
                        // Otherwise moves one axle outward. A four-wide axle turns slot 2 into
                        // slot 1 on the next axle; a two-wide axle keeps slot 1. For example,
                        // capacities 2 and 2, not reversed: (1,1), (2,1), (2,2), (1,2).
                        if (reversed) {
                            axleIndex--;
                        } else {
                            axleIndex++;
                        }
                        if (capacity2 == 4) {
                            indexOnAxle--;
                        }
                    }
                } else if (sideIndex == 3
                        || (indexOnAxle % 2) == 0 && capacity2 == 2) {
                    if (axleIndex == 1 && !reversed || axleIndex == this.axleStates
                            .size() && reversed) {
                        // Start axle, where the return leg ends: the walk goes back to slot 1. The
                        // exception is a reversed walk on an axle that is not four wide, where the
                        // slot drops by one.
                        if (capacity2 != 4 && reversed) {
                            indexOnAxle--;
                        } else {
                            indexOnAxle = 1;
                        }
                    } else {
                        // Moves one axle back, opposite to the outward direction, and enters at
                        // that axle's highest slot, or slot 0 when the axle has no record.
                        if (reversed) {
                            axleIndex++;
                        } else {
                            axleIndex--;
                        }

                        if (this.axleStates.get(axleIndex) != null
                                && this.axleStates.get(axleIndex).axle != null) {
                            indexOnAxle = this.axleStates.get(axleIndex).axle
                                    .getCapacity();
                        } else {
                            indexOnAxle = 0;
                        }
                    }
                } else if (sideIndex == 0) {
                    // Slot 4, or any multiple of 4, steps down to the slot below.
                    indexOnAxle--;
                }

                this.sequence.add(InspectionModel.newPosition(axleIndex, indexOnAxle));
            }
        } else if (this.sequence != null && !keepSequence
                && this.sequence.size() != this.getPositions().size()) {
            // Drops leading entries until the head equals position, removing at most size - 1, so
            // one entry always remains. position must be non-null here, and matching uses
            // AxlePosition.equals.
            final int size = this.sequence.size();
            for (int i = 1; i < size
                    && !position.equals(this.sequence.get(0)); ++i) {
                this.sequence.remove(0);
            }
        }
    }

    /**
     * A created record has a null axle. Adding it grows axleStates, which moves the last axle
     * updateSequence sees.
     */
    @NonNull
    public final AxleRecord getOrCreateAxle(final int axleIndex) {
        AxleRecord axle = this.axleStates.get(axleIndex);
        if (axle == null) {
            axle = new AxleRecord();
            this.axleStates.put(axleIndex, axle);
        }
        return axle;
    }

    public final void clearCache() {
        this.cache.clear();
    }

    /**
     * Binds the three per-tyre rules with the tyre and the axle-difference rule with the axle,
     * skipping null rules. The axle function is null when the axle record has no TirePosition.
     * Both lookups create missing records.
     */
    public final void notifyAlerts(@NonNull final AxlePosition position) {
        final TirePosition axle = this.getOrCreateAxle(position.getAxleIndex()).axle;
        AxleFunction axFn = null;
        if (axle != null) {
            axFn = axle.getType();
        }
        final Tyre2 tyre = this.getTyre(position);
        final List<BaseAlertRule> list = Arrays.asList(new BaseAlertRule[]{this.tyreAlertHandler,
                this.axleAlertHandler, this.inspectionAlertHandler});
        for (final BaseAlertRule inspectionAlert : list) {
            if (inspectionAlert != null) {
                inspectionAlert.bind(axFn, position, tyre);
            }
        }
        if (this.summaryAlertHandler != null) {
            this.summaryAlertHandler.bind(axFn, position, axle);
        }
    }

    /**
     * Every position accessor goes through this, so reads can grow tyreStates.
     */
    @NonNull
    public final TyreRecord getOrCreateTyre(
            @NonNull final AxlePosition position) {
        TyreRecord tyre = this.tyreStates.get(position);
        if (tyre == null) {
            tyre = new TyreRecord();
            this.tyreStates.put(position, tyre);
        }
        return tyre;
    }

    /**
     * Live key-set view of tyreStates: removing a key removes its record, and its size gates the
     * rebuild in updateSequence.
     */
    public final Set<AxlePosition> getPositions() {
        return this.tyreStates.keySet();
    }

    /**
     * Identifies one wheel slot of this vehicle by its id, axle index and slot; used to key defect
     * events.
     */
    @NonNull
    public final ObservationSample buildKey(
            @NonNull final AxlePosition position) {
        return new ObservationSample(this.source.getId(),
                IdentifierKind.ID, position.getAxleIndex(), position
                .getIndexOnAxle());
    }

    /**
     * Builds a new list on each call. Readings are the stored objects, while defect events are
     * created fresh with the current time.
     */
    public final List<Observation> collectMeasurements() {
        final List<Observation> events = new ArrayList<>();
        // For each position, in HashMap order: pressure, temperature, tread depth, then one defect
        // per casing damage. All defects of a position share one timestamp.
        for (final AxlePosition position : this.tyreStates.keySet()) {
            final TyreRecord tyre = this.tyreStates.get(position);
            if (tyre.pressure != null) {
                events.add(tyre.pressure);
            }
            if (tyre.temperature != null) {
                events.add(tyre.temperature);
            }
            if (tyre.treadDepth != null) {
                events.add(tyre.treadDepth);
            }

            // Defects come from a set, so each damage type appears once per position, in set
            // order.
            if (!tyre.defects.isEmpty()) {
                final Date date = new Date();
                final ObservationSample key = this.buildKey(position);
                for (final DamageType damage : tyre.defects) {
                    events.add(new DefectEvent(key,
                            IdentifierKind.CASING_POSITION, date, damage));
                }
            }
        }

        // A non-null weight adds one mileage event at the end.
        if (this.weight != null) {
            events.add(new MileageEvent(this.source.getId(),
                    IdentifierKind.ID, this.weight.doubleValue()));
        }

        return events;
    }

    public static final class InspectionException extends RuntimeException {

    }
}
