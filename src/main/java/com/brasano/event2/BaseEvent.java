package com.brasano.event2;

import com.brasano.observation.Observation;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.PassageEventType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleRfid;
import com.brasano.tid_api_rest_interface.observation.item.PassageItem;

import java.io.Serializable;
import java.util.Date;

/**
 * An event exchanged as a vehicle observation
 */
public class BaseEvent extends Observation {

    /**
     * Constructor
     */
    public BaseEvent() {

    }

    /**
     * Constructor
     * @param type The type of event
     * @param subject The identity of the vehicle or driver to which the event is to be associated
     * @param subjectKind A discriminator determining the semantics of the subject parameter. It may be
     *                    {@code null}, in which case the subject is handled as a vehicle identifier
     * @param timestamp The observation date and time
     */
    public BaseEvent(PassageEventType type, Serializable subject, IdentifierKind subjectKind, Date timestamp) {
        super(type, subject, subjectKind, timestamp);
    }

    @Override
    protected void fromDtoDetails(Dto dto) {
        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            // Verify the array contains only one item
            if (vehicleObservation.events != null && vehicleObservation.events.length == 1
                    && vehicleObservation.events[0] != null) {
                // Attempt to convert the enum value to PassageEventType
                this.type = PassageEventType.fromDtoEvent(vehicleObservation.events[0]);
            }

            // A null registration number keeps the current annotation rather than clearing it.
            if (vehicleObservation.registrationNumber != null) {
                this.annotation = vehicleObservation.registrationNumber;
            }
        }
    }

    @Override
    protected void populateDto(SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            // With a null subject, the DTO subject stays as super.populateDto left it.
            if (this.subject != null) {
                VehicleIdentifier identifier = null;

                // A null kind is handled as a vehicle id. In both branches the subject must be a
                // String, or the cast throws ClassCastException.
                if (this.subjectKind == null) {
                    identifier = new VehicleId((String) this.subject);
                    vehicleObservation.subject = identifier;
                } else {
                    switch (this.subjectKind) {
                        case ID:
                            identifier = new VehicleId((String) this.subject);
                            vehicleObservation.subject = identifier;
                            break;
                        case RFID:
                            identifier = new VehicleRfid((String)this.subject);
                            vehicleObservation.subject = identifier;
                            break;
                        // Other kinds write no subject, so the DTO subject stays as set by the
                        // superclass.
                        default:
                            break;
                    }
                }
            }

            // Only basic event types are written to events, as a single-item array. The type must
            // be a PassageEventType for this cast.
            if (PassageEventType.isBasicEventType((PassageEventType) this.type)) {
                PassageItem event = PassageEventType.toDtoEvent((PassageEventType) this.type);

                // If no DTO event maps to the type, events is left unset rather than holding a
                // null entry.
                if (event != null) {
                    vehicleObservation.events = new PassageItem[] { event };
                }
            }
        }
    }

    @Override
    public Dto toDto() {
        // The target is always a VehicleObservation, so on this path the VehicleObservation
        // branches in populateDto and its overrides always run.
        VehicleObservation observation = new VehicleObservation();
        populateDto(observation);
        return observation;
    }
}
