package com.brasano.event.model;

import com.brasano.observation.ObservationType;
import com.brasano.tid_api_rest_interface.observation.item.PassageItem;
import com.brasano.tid_api_rest_interface.observation.item.PassageType;

import java.util.Arrays;

/**
 * Observation action type enum
 */
public enum PassageEventType implements ObservationType {
    /**
     * Associate digital identifier (NFC or RFID) with tire,
     */
    ASSOCIATE,

    /**
     * Disassociate digital identifier (NFC or RFID) from tire,
     */
    DISSOCIATE,

    /**
     * Code a valid passage of tire in a specific context
     */
    PASSAGE,

    /**
     * Code custom fields information on tire
     */
    CUSTOM_FIELDS,

    /**
     * Code mileage information on tire
     */
    MILEAGE,

    /**
     * Code gps information on tire
     */
    GPS,

    /**
     * Code speed information on tire
     */
    SPEED,

    /**
     * Code weight information on tire.
     */
    WEIGHT;

    /**
     * Only the PASSAGE passage type maps. A null item, a null passageType or any other value
     * returns null.
     */
    public static PassageEventType fromDtoEvent(final PassageItem dtoEvent) {
        if (dtoEvent == null) {
            return null;
        }
        if (dtoEvent.passageType == null) {
            return null;
        }
        switch (dtoEvent.passageType) {
            case PASSAGE:
                return PASSAGE;
        }
        return null; // Not a basic type
    }

    /**
     * Must list exactly the types that fromDtoEvent and toDtoEvent handle, which here is only
     * PASSAGE. Null gives false.
     */
    public static boolean isBasicEventType(final PassageEventType dtoEventType) {
        return Arrays.asList(PASSAGE).contains(dtoEventType);
    }

    /**
     * This is the inverse of fromDtoEvent: PASSAGE becomes a PassageItem of type PASSAGE, and
     * every other type returns null.
     */
    public static PassageItem toDtoEvent(final PassageEventType libType) {
        if (libType == null) {
            return null;
        }
        switch (libType) {
            case PASSAGE:
                return new PassageItem(PassageType.PASSAGE);
        }
        return null; // Not a basic type
    }
}
