package com.brasano.event.model;

import com.brasano.observation.ObservationType;
import com.brasano.tid_api_rest_interface.observation.item.TireOperation;
import com.brasano.tid_api_rest_interface.observation.item.TireOperationEvent;

import java.util.Arrays;

/**
 * Observation action type enum
 */
public enum ObservationAction implements ObservationType {
    /**
     * Associate digital identifier (NFC or RFID) with tire,
     */
    ASSOCIATE,

    /**
     * Disassociate digital identifier (NFC or RFID) from tire,
     */
    DISSOCIATE,

    /**
     * Code mounting of tire on rim
     */
    MOUNT_ON_RIM,

    /**
     * Code dismounting of tire on rim
     */
    UMOUNT_FROM_RIM,

    /**
     * Code flipping operation: change external side (left vs right) of tire
     */
    FLIP,

    /**
     * Code putting tire in warranty
     */
    ENTER_IN_WARRANTY,

    /**
     * Code putting tire out of warranty
     */
    OUT_OF_WARRANTY,

    /**
     * Code getting regroove operation on tire
     */
    REGROOVE,

    /**
     * Code getting repair operation on tire
     */
    REPAIR,

    /**
     * Code getting retread operation on tire
     */
    RETREAD,

    /**
     * Code change status of tire considering it's sent to a retread provider
     */
    SEND_TO_RETREAD,

    /**
     * Code dismounting of tire on a vehicle
     */
    UMOUNT_FROM_VEHICLE,

    /**
     * Code end of life operation on tire
     */
    END_OF_LIFE,

    /**
     * Code custom fields information on tire
     */
    CUSTOM_FIELDS,

    /**
     * Code defect found on tire
     */
    DEFECT,

    /**
     * Code gps information on tire
     */
    GPS,

    /**
     * Code entering out of site for tire
     */
    OUT_OF_SITE,

    /**
     * Code entering in stock for tire
     */
    IN_STOCK,

    /**
     * Code entering out of store for tire
     */
    OUT_OF_STORE,

    /**
     * Code swap of external side of tire (left vs right)
     */
    SWAP,

    /**
     * Code using of tire by a company
     */
    USE_BY_COMPANY,

    /**
     * Code entering out of company for tire
     */
    OUT_OF_COMPANY,

    /**
     * Special case: pressure sensor event
     */
    PRESSURE,

    /**
     * Special case: temperature sensor event
     */
    TEMPERATURE,

    /**
     * Code mounting of tire on vehicle
     */
    MOUNT_ON_VEHICLE,

    /**
     * Code mileage information on tire
     */
    MILEAGE,

    /**
     * Code tread depth information on tire
     */
    TREAD_DEPTH,

    /**
     * Code ply depth information on tire
     */
    PLY_DISTANCE,

    /**
     * Code speed information on tire
     */
    SPEED,

    /**
     * Code weight information on tire.
     */
    WEIGHT;

    /**
     * Several names differ between the two sides: OUT_STOCK maps to OUT_OF_SITE, UMOUNT to
     * UMOUNT_FROM_VEHICLE, UMOUNT_ON_RIM to UMOUNT_FROM_RIM, WARRANTY to ENTER_IN_WARRANTY and
     * OUT_WARRANTY to OUT_OF_WARRANTY. Returns null for a null event, a null operation or any
     * operation not listed.
     */
    public static ObservationAction fromDtoEvent(final TireOperationEvent event) {
        if (event == null) {
            return null;
        }
        if (event.operation == null) {
            return null;
        }
        // There is no default branch, so unlisted operations drop out of the switch to the final
        // return.
        switch (event.operation) {
            case FLIP:
                return FLIP;
            case MOUNT_ON_RIM:
                return MOUNT_ON_RIM;
            case REGROOVE:
                return REGROOVE;
            case REPAIR:
                return REPAIR;
            case RETREAD:
                return RETREAD;
            case SEND_TO_RETREAD:
                return SEND_TO_RETREAD;
            case OUT_STOCK:
                return OUT_OF_SITE;
            case UMOUNT:
                return UMOUNT_FROM_VEHICLE;
            case UMOUNT_ON_RIM:
                return UMOUNT_FROM_RIM;
            case WARRANTY:
                return ENTER_IN_WARRANTY;
            case OUT_WARRANTY:
                return OUT_OF_WARRANTY;
            case END_OF_LIFE:
                return END_OF_LIFE;
        }
        return null; // Not a basic type
    }

    /**
     * The twelve actions here must be exactly those handled by fromDtoEvent and toDtoEvent. Adding
     * a basic action means updating all three methods. Null gives false.
     */
    public static boolean isBasicEventType(final ObservationAction event) {
        return Arrays.asList(FLIP, MOUNT_ON_RIM, REGROOVE, REPAIR, RETREAD, SEND_TO_RETREAD, OUT_OF_SITE,
                        UMOUNT_FROM_VEHICLE,
                        UMOUNT_FROM_RIM, ENTER_IN_WARRANTY, OUT_OF_WARRANTY, END_OF_LIFE)
                        .contains(event);
    }

    /**
     * This is the inverse of fromDtoEvent: for every basic action a, fromDtoEvent(toDtoEvent(a))
     * returns a. For example, OUT_OF_SITE becomes OUT_STOCK and reads back as OUT_OF_SITE. Null
     * and non-basic actions return null.
     */
    public static TireOperationEvent toDtoEvent(final ObservationAction ObservationAction) {

        if (ObservationAction == null) {
            return null;
        }
        switch (ObservationAction) {
            case FLIP:
                return new TireOperationEvent(TireOperation.FLIP);
            case MOUNT_ON_RIM:
                return new TireOperationEvent(TireOperation.MOUNT_ON_RIM);
            case REGROOVE:
                return new TireOperationEvent(TireOperation.REGROOVE);
            case REPAIR:
                return new TireOperationEvent(TireOperation.REPAIR);
            case RETREAD:
                return new TireOperationEvent(TireOperation.RETREAD);
            case SEND_TO_RETREAD:
                return new TireOperationEvent(TireOperation.SEND_TO_RETREAD);
            case OUT_OF_SITE:
                return new TireOperationEvent(TireOperation.OUT_STOCK);
            case UMOUNT_FROM_VEHICLE:
                return new TireOperationEvent(TireOperation.UMOUNT);
            case UMOUNT_FROM_RIM:
                return new TireOperationEvent(TireOperation.UMOUNT_ON_RIM);
            case ENTER_IN_WARRANTY:
                return new TireOperationEvent(TireOperation.WARRANTY);
            case OUT_OF_WARRANTY:
                return new TireOperationEvent(TireOperation.OUT_WARRANTY);
            case END_OF_LIFE:
                return new TireOperationEvent(TireOperation.END_OF_LIFE);
            default:
                return null; // Not a basic type
        }
    }
}
