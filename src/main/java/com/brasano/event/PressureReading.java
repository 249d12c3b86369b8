/*
 * Turns a pressure observation into a reading held in pascals, and turns the reading back into an
 * observation. fromDtoDetails reads the pressure measure of an InspectionObservation, rescales it
 * to PASCAL when it carries another unit, and stores only the number. populateDto writes that
 * number back tagged as PASCAL, so the field is always treated as pascals. Both hooks run the
 * EventBase versions first, so the shared part is handled before the pressure.
 */
package com.brasano.event;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.model.PressureMeasure;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.PressureUnit;

import java.io.Serializable;
import java.util.Date;

/**
 * The PressureReading extends {@link EventBase} class to represent the state of observation of a pressure measure.
 */
public class PressureReading extends EventBase {
    public Double pressure;

    /**
     * The no-argument form only fixes the type, so pressure stays null until fromDtoDetails or the
     * caller fills it.
     */
    public PressureReading() {
        this.type = ObservationAction.PRESSURE;
    }

    public PressureReading(final Serializable subject, final IdentifierKind subjectType, final Date timestamp, final double pressure) {
        super(ObservationAction.PRESSURE, subject, subjectType, timestamp);
        this.pressure = pressure;
    }

    /*
        Constructs all or part of an instance of {@link PressureReading} from the {@link InspectionObservation} Dto.
     */
    @Override
    protected final void fromDtoDetails(final Dto dto) {
        super.fromDtoDetails(dto);

        // Any other Dto leaves pressure untouched; only the base-class part is read.
        if (dto instanceof InspectionObservation) {
            final InspectionObservation inspectionObservationDto = (InspectionObservation)dto;

            // The type is set only when a pressure is present; otherwise both type and pressure
            // keep their earlier values.
            if (inspectionObservationDto.pressure != null) {
                // Modify the type
                this.type = ObservationAction.PRESSURE;

                PressureMeasure measure = inspectionObservationDto.pressure;
                final PressureUnit defaultUnit = PressureUnit.PASCAL;

                // The factor is the ratio of the two units' conversion rates. For example, a unit
                // whose rate is 1000 times PASCAL's turns 2.5 into 2500. Sigma, when present, is
                // scaled by the same factor.
                if (!measure.getUnit().equals(defaultUnit)) {
                    final double convertionFactor = measure.getUnit().getConversionRate() / defaultUnit.getConversionRate();

                    final Double sigma = measure.getSigma();
                    measure = new PressureMeasure(measure.value * convertionFactor, defaultUnit,
                                                  sigma == null ? null : sigma * convertionFactor);
                }

                this.pressure = measure.value;
            }
        }
    }

    @Override
    protected final void populateDto(final SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation ob = (InspectionObservation)dto;
            ob.pressure = new PressureMeasure(this.pressure, PressureUnit.PASCAL);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final PressureReading that = (PressureReading)o;

        // Pressures compare with Double.equals, so NaN matches NaN and 0.0 differs from -0.0.
        // hashCode mixes the same field, so equal readings hash alike.
        if (pressure != null ? !pressure.equals(that.pressure) : that.pressure != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (pressure != null ? pressure.hashCode() : 0);
        return result;
    }
}
