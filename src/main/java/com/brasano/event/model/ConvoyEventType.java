package com.brasano.event.model;

import com.brasano.observation.ObservationType;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyEvent;
import com.brasano.tid_api_rest_interface.observation.item.ConvoyStatus;

import java.util.Arrays;

/**
 * Observation action type enum
 */
public enum ConvoyEventType implements ObservationType {
    /**
     * Associate digital identifier (NFC or RFID) with tire,
     */
    ASSOCIATE,

    /**
     * Convoy solved event
     */
    CONVOY_SOLVED,

    /**
     * Disassociate digital identifier (NFC or RFID) from tire,
     */
    DISSOCIATE,

    /**
     * Code custom fields information on tire
     */
    CUSTOM_FIELDS,

    /**
     * Special case: voltage sensor event
     */
    VOLTAGE,

    /**
     * Special case: temperature sensor event
     */
    TEMPERATURE;

    /**
     * Only the CONVOY_SOLVED status maps. A null event, a null status or any other status returns
     * null.
     */
    public static ConvoyEventType fromDtoEvent(final ConvoyEvent dtoEvent) {
        if (dtoEvent == null) {
            return null;
        }
        if (dtoEvent.convoyStatus == null) {
            return null;
        }
        switch (dtoEvent.convoyStatus) {
            case CONVOY_SOLVED:
                return CONVOY_SOLVED;
        }
        return null; // Not a basic type
    }

    /**
     * Must list the same types that fromDtoEvent and toDtoEvent handle. Null gives false.
     */
    public static boolean isBasicEventType(final ConvoyEventType dtoEventType) {
        return Arrays.asList(CONVOY_SOLVED).contains(dtoEventType);
    }

    /**
     * This is the inverse of fromDtoEvent. Every type except CONVOY_SOLVED returns null.
     */
    public static ConvoyEvent toDtoEvent(final ConvoyEventType libType) {
        if (libType == null) {
            return null;
        }
        switch (libType) {
            case CONVOY_SOLVED:
                return new ConvoyEvent(ConvoyStatus.CONVOY_SOLVED);
        }
        return null; // Not a basic type
    }
}
