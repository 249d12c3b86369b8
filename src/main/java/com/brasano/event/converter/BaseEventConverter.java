/*
 * Converts between this observation and an EventsObservation DTO that holds a subject identifier
 * and at most one basic convoy event. fromDtoDetails reads that event into the inherited type
 * field. populateDto writes the subject and the event back, and toDto runs it on a fresh
 * EventsObservation. Subclasses call super first, then add to or override what is set here.
 */
package com.brasano.event.converter;

import com.brasano.event.model.ConvoyEventType;
import com.brasano.observation.Observation;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.EventsObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyEvent;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceCustomCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceSerialNumber;

/**
 * Event format converter to Dto class providing only basic information
 */
public class BaseEventConverter extends Observation {

    @Override
    protected void fromDtoDetails(final Dto dto) {
        if (!(dto instanceof EventsObservation)) {
            return;
        }

        final EventsObservation observation = (EventsObservation) dto;

        // The event is read only when there is exactly one non-null event. A single event that is
        // not CONVOY_SOLVED sets type to null, because fromDtoEvent returns null for it.
        if ((observation.events != null) && (observation.events.length == 1) && (observation.events[0] != null)) {
            type = ConvoyEventType.fromDtoEvent(observation.events[0]);
        }
    }

    @Override
    protected void populateDto(final SubjectObservation subjectObservation) {
        super.populateDto(subjectObservation);

        if (!(subjectObservation instanceof EventsObservation)) {
            return;
        }

        final EventsObservation observation = (EventsObservation) subjectObservation;

        if (subject != null) {
            // With no kind set, the subject defaults to a DeviceId. An unhandled kind keeps
            // whatever super.populateDto wrote. subject must hold a String for the casts to
            // succeed.
            if (subjectKind == null) {
                observation.subject = new DeviceId((String) subject);
            } else {
                switch (subjectKind) {
                    case ID:
                        observation.subject = new DeviceId((String) subject);
                        break;
                    case SERIAL_NUMBER:
                        observation.subject = new DeviceSerialNumber((String) subject);
                        break;
                    case CUSTOM_CODE:
                        observation.subject = new DeviceCustomCode((String) subject);
                        break;
                    default:
                        break;
                }
            }
        }

        // Only CONVOY_SOLVED passes, so types such as CUSTOM_FIELDS or ASSOCIATE write no events
        // array.
        if (ConvoyEventType.isBasicEventType((ConvoyEventType) type)) {
            final ConvoyEvent dtoEvent = ConvoyEventType.toDtoEvent((ConvoyEventType) type);
            if (dtoEvent != null) {
                observation.events = new ConvoyEvent[] { dtoEvent };
            }
        }
    }

    @Override
    public Dto toDto() {
        final EventsObservation result = new EventsObservation();
        // Dynamic dispatch runs the subclass populateDto here, so a subclass's own fields land in
        // the result too.
        populateDto(result);
        return result;
    }
}
