package com.brasano.event2;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.PassageEventType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;
import com.brasano.tid_api_rest_interface.model.KilometerLength;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

import java.io.Serializable;
import java.util.Date;

/**
 * Odometer reading
 */
public class MileageEvent extends BaseEvent {

    /** Odometer distance in meter*/
    public double mileage;

    /**
     * Constructor
     */
    public MileageEvent() {
        // Set here so that a freshly built event is already typed as mileage before any DTO is
        // read.
        this.type = PassageEventType.MILEAGE;
    }

    /**
     * Constructor
     * @param subject The identity of the vehicle to which the mileage is to be recorded
     * @param subjectKind A discriminator determining the semantics of the subject parameter. It may be
     *                    {@code null}, in which case the subject is handled as a vehicle identifier
     * @param mileage The mileage, expressed in meters
     */
    public MileageEvent(Serializable subject, IdentifierKind subjectKind, double mileage) {
        // Stamps the reading with the current time.
        this(subject, subjectKind, new Date(), mileage);
    }

    private MileageEvent(Serializable subject, IdentifierKind subjectKind, Date observationDate, double mileage) {
        // The type is always MILEAGE for events built through these constructors.
        super(PassageEventType.MILEAGE, subject, subjectKind, observationDate);
        this.mileage = mileage;
    }

    @Override
    protected final void fromDtoDetails(Dto dto) {
        super.fromDtoDetails(dto);

        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            // Without a mileage in the DTO, the field keeps its earlier value, which is 0.0 on a
            // fresh event.
            if (vehicleObservation.mileage != null) {
                type = PassageEventType.MILEAGE;
                // The reading is converted to meters whatever unit the DTO used. The converted
                // value must be a Double.
                mileage = (Double) vehicleObservation.mileage.convert(LengthUnit.METER).value;
            }
        }
    }

    @Override
    protected final void populateDto(SubjectObservation dto) {
        super.populateDto(dto);

        // A reading is always written in meters, including 0.0, whatever the event type.
        if (dto instanceof VehicleObservation) {
            ((VehicleObservation) dto).mileage = new KilometerLength(this.mileage, LengthUnit.METER);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        MileageEvent mileageEvent = (MileageEvent) o;

        // Double.compare is used to stay consistent with the doubleToLongBits hash. It treats NaN
        // as equal and separates 0.0 from -0.0.
        return Double.compare(mileageEvent.mileage, mileage) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        // Folds the 64-bit pattern into 32 bits by XOR-ing the high and low halves.
        temp = Double.doubleToLongBits(mileage);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
