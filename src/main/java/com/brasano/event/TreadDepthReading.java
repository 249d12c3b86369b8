/*
 * Holds the tread depths of a casing, keyed by groove number, and converts them to and from the
 * rtds array of an InspectionObservation. Readings come from addEntry, which also refreshes the
 * timestamp, or from fromDtoDetails. fromDtoDetails accepts either groove-indexed depths or
 * abscissa-positioned depths, which it renumbers by position, and stores all depths in metres.
 * populateDto always emits groove depths in ascending groove order, so abscissa input comes back
 * out as numbered grooves.
 */
package com.brasano.event;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.model.Reading;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.model.AbscissaDepth;
import com.brasano.tid_api_rest_interface.model.DepthHolder;
import com.brasano.tid_api_rest_interface.model.GrooveDepth;
import com.brasano.tid_api_rest_interface.model.LengthMeasure;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class TreadDepthReading extends EventBase {
    /**
     * A TreeMap keeps entries sorted by groove number, which fixes the output order in
     * populateDto. A second entry with the same number replaces the first.
     */
    public TreeMap<Integer, Reading> treadDepths = new TreeMap<>();

    public TreadDepthReading() {
        this.type = ObservationAction.TREAD_DEPTH;
    }

    /**
     * Creates a strict instance of {@link TreadDepthReading}.<br/>
     * Set the extra attributes when kwonw then use the addEntry() method to be able to aggregates the events.
     */
    public TreadDepthReading(final Serializable casingReference, final IdentifierKind casingType) {
        // The timestamp starts as the creation time and moves forward each time addEntry stores a
        // reading.
        this(casingReference, casingType, new Date());
    }

    private TreadDepthReading(final Serializable casingId, final IdentifierKind casingType, final Date timestamp) {
        super(ObservationAction.TREAD_DEPTH, casingId, casingType, timestamp);
    }

    /**
     * A null reading is ignored and leaves the timestamp unchanged. The method returns this so
     * calls can be chained, as in new TreadDepthReading(id, kind).addEntry(a).addEntry(b).
     */
    public final TreadDepthReading addEntry(final Reading treadDepth) {
        if (treadDepth != null) {
            this.treadDepths.put(treadDepth.index, treadDepth);
            super.timestamp = new Date();
        }

        return this;
    }

    @Override
    protected final void fromDtoDetails(final Dto dto) {
        super.fromDtoDetails(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation inspectionObservationDto = (InspectionObservation)dto;

            if (inspectionObservationDto.rtds != null && inspectionObservationDto.rtds.length > 0) {
                // The first element decides the kind for the whole array, and every element is
                // then cast to that kind, so the array must not mix groove and abscissa depths.
                // Entries are added to the existing map without clearing it.
                if (inspectionObservationDto.rtds[0] instanceof GrooveDepth) {
                    int groove;
                    double value;

                    for (final DepthHolder holder : inspectionObservationDto.rtds) {
                        // intValue truncates the groove number toward zero, so 2.9 becomes groove
                        // 2 and replaces any reading already under 2.
                        groove = ((GrooveDepth)holder).groove.value.intValue();

                        // Convert the value in meter
                        value = (Double)holder.depth.convert(LengthUnit.METER).value;

                        this.treadDepths.put(groove, new Reading(groove, value));
                    }
                } else if (inspectionObservationDto.rtds[0] instanceof AbscissaDepth) {
                    // Grooves are numbered from 1 in order of increasing abscissa. Abscissas of
                    // 30, 10 and 20 mm become grooves 1 (10 mm), 2 (20 mm) and 3 (30 mm).
                    int groove = 1; // Because there is no groove
                    double value;

                    // Arrays.asList is backed by the Dto's array, so the sort also reorders
                    // inspectionObservationDto.rtds itself.
                    final List listOfRtds = Arrays.asList(inspectionObservationDto.rtds);
                    Collections.sort(listOfRtds, new Comparator() {
                        @Override
                        public int compare(final Object o1, final Object o2) {
                            final DepthHolder d1 = (DepthHolder)o1;
                            final DepthHolder d2 = (DepthHolder)o2;
                            // Abscissas are compared in millimetres. Equal abscissas keep
                            // their input order because Collections.sort is stable.
                            return Double.compare((Double)((AbscissaDepth)d1).abscissa.convert(LengthUnit.MILLIMETER).value,
                                                  (Double)((AbscissaDepth)d2).abscissa.convert(LengthUnit.MILLIMETER).value);
                        }
                    });
                    for (final Object object : listOfRtds) {
                        final AbscissaDepth holder = (AbscissaDepth)object;

                        // Convert the value in meter
                        value = (Double)holder.depth.convert(LengthUnit.METER).value;

                        this.treadDepths.put(groove, new Reading(groove, value));

                        groove++;
                    }
                }
            }
        }
    }

    @Override
    protected final void populateDto(final SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation inspectionObservationDto = (InspectionObservation)dto;

            final List<DepthHolder> listOfRtds = new ArrayList<DepthHolder>();
            for (final Reading r : this.treadDepths.values()) {
                // Each reading's index becomes the groove, and its value is written as metres, the
                // unit fromDtoDetails converts into.
                listOfRtds.add(new GrooveDepth(r.index, new LengthMeasure(r.value, LengthUnit.METER)));
            }
            // The resulting array is typed GrooveDepth, whatever kind of depth the reading was
            // originally read from.
            inspectionObservationDto.rtds = listOfRtds.toArray(new GrooveDepth[this.treadDepths.size()]);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final TreadDepthReading that = (TreadDepthReading)o;

        // The maps are equal when they hold the same groove numbers with equal readings, whatever
        // order the entries were added in.
        if (treadDepths != null ? !treadDepths.equals(that.treadDepths) : that.treadDepths != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (treadDepths != null ? treadDepths.hashCode() : 0);
        return result;
    }
}
