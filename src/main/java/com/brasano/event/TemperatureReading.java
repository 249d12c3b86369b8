/*
 * Turns a temperature observation into a reading held in kelvin, and turns the reading back into
 * an observation. fromDtoDetails takes the temperature measure of an InspectionObservation, brings
 * it into KELVIN when it has another unit, and keeps only the number. populateDto writes the
 * stored number back labelled KELVIN, matching what fromDtoDetails produces. Each hook runs the
 * EventBase version first, so the base-class part of the Dto is handled before the temperature.
 */
package com.brasano.event;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.model.TemperatureMeasure;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.TemperatureUnit;

import java.io.Serializable;
import java.util.Date;

public class TemperatureReading extends EventBase {
    public Double temperature;

    /**
     * Only the type is fixed here; temperature stays null until fromDtoDetails or the caller sets
     * it.
     */
    public TemperatureReading() {
        this.type = ObservationAction.TEMPERATURE;
    }

    public TemperatureReading(final Serializable subject, final IdentifierKind subjectType, final Date timestamp, final double temperature) {
        super(ObservationAction.TEMPERATURE, subject, subjectType, timestamp);
        this.temperature = temperature;
    }

    @Override
    protected final void fromDtoDetails(final Dto dto) {
        super.fromDtoDetails(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation inspectionObservationDto = (InspectionObservation)dto;

            // With no temperature in the Dto, or with a Dto that is not an InspectionObservation,
            // the field keeps the value it had before.
            if (inspectionObservationDto.temperature != null) {
                TemperatureMeasure measure = inspectionObservationDto.temperature;

                final TemperatureUnit unitToConvert = TemperatureUnit.KELVIN;

                if (!measure.getUnit().equals(unitToConvert)) {
                    double tmpVal;
                    final TemperatureUnit myUnit = (TemperatureUnit)measure.getUnit();
                    if (myUnit == TemperatureUnit.KELVIN) {
                        tmpVal = measure.value;
                    } else {
                        // The unit's conversion base is added before scaling by its rate. For a
                        // unit with base 10 and rate 2, a value of 5 gives (5 + 10) × 2 = 30. The
                        // next step turns that intermediate number into KELVIN.
                        tmpVal = (measure.value + myUnit.getConversionBase()) * myUnit.getConversionRate();
                    }

                    final Double sigma = measure.getSigma();
                    if (sigma != null) {
                        double sigmaKelvin;
                        if (myUnit == TemperatureUnit.KELVIN) {
                            sigmaKelvin = sigma;
                        } else {
                            // Sigma is a spread, so it is only scaled and takes no offset.
                            sigmaKelvin = sigma * myUnit.getConversionRate();
                        }

                        // The value goes from the intermediate scale into KELVIN by dividing by
                        // KELVIN's rate and then subtracting KELVIN's base, the reverse of how
                        // tmpVal was built. Sigma is only divided.
                        measure = new TemperatureMeasure(tmpVal / unitToConvert.getConversionRate() - unitToConvert.getConversionBase(), unitToConvert,
                                                         sigmaKelvin / unitToConvert.getConversionRate());
                    } else {
                        // Without a sigma the measure is built with the two-argument constructor,
                        // so no spread is carried.
                        measure = new TemperatureMeasure(tmpVal / unitToConvert.getConversionRate() - unitToConvert.getConversionBase(),
                                                         unitToConvert);
                    }
                }

                this.temperature = measure.value;
            }
        }
    }

    @Override
    protected final void populateDto(final SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation ob = (InspectionObservation)dto;
            // The value is always labelled KELVIN, the unit fromDtoDetails converts into.
            ob.temperature = new TemperatureMeasure(this.temperature, TemperatureUnit.KELVIN);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final TemperatureReading that = (TemperatureReading)o;

        // Double.equals is used, so NaN equals NaN and 0.0 differs from -0.0. hashCode hashes the
        // same field, so equal readings hash alike.
        if (temperature != null ? !temperature.equals(that.temperature) : that.temperature != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (temperature != null ? temperature.hashCode() : 0);
        return result;
    }
}
