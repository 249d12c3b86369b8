/*
 * Lists the lifecycle states of a tyre. Each state carries a display string resource, a sort
 * order, the observation actions that lead into the state, and the action events offered while a
 * tyre is in it. The lists are copied into each constant once, when the enum is initialised; NEW
 * and NEW_NOT_MANAGEABLE share the same display string.
 */
package com.brasano.bib.spotyre.app.model;

import com.brasano.bib.spotyre.R;
import com.brasano.event.model.ObservationAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public enum TyreState {
    MOUNTED(R.string.tyre_state_mounted, 1, null,
            Arrays.asList(ActionEvent.ASSOCIATE, ActionEvent.STOCK, ActionEvent.RETREADED)),
    ASSEMBLED(R.string.tyre_state_assembly, 2,
            Arrays.asList(ObservationAction.UMOUNT_FROM_VEHICLE, ObservationAction.IN_STOCK, ObservationAction.MOUNT_ON_RIM, ObservationAction.REGROOVE),
            Arrays.asList(ActionEvent.ASSOCIATE, ActionEvent.FLIP, ActionEvent.REPAIR, ActionEvent.REGROOVE, ActionEvent.DISASSEMBLE, ActionEvent.RETREADED)),
    CASING(R.string.tyre_state_casing, 3,
            Arrays.asList(ObservationAction.UMOUNT_FROM_RIM, ObservationAction.IN_STOCK, ObservationAction.OUT_OF_WARRANTY),
            Arrays.asList(ActionEvent.REPAIR, ActionEvent.REGROOVE, ActionEvent.ASSEMBLE, ActionEvent.WARRANTY, ActionEvent.TRASH, ActionEvent.SEND_TO_RETREAD, ActionEvent.RETREADED)),
    OUT(R.string.tyre_state_out, 4,
            Arrays.asList(ObservationAction.ENTER_IN_WARRANTY, ObservationAction.OUT_OF_SITE ,ObservationAction.SEND_TO_RETREAD, ObservationAction.OUT_OF_COMPANY),
            Arrays.asList(ActionEvent.STOCK)),
    NEW(R.string.new_state, 5, null,
            Arrays.asList(ActionEvent.WARRANTY, ActionEvent.STOCK)),
    NEW_NOT_MANAGEABLE(R.string.new_state, 6, null,
            Arrays.asList(ActionEvent.PATCH_RFID));

    /**
     * Field initialisers run before the constructor body, so both lists exist even for constants
     * that pass null. MOUNTED, NEW and NEW_NOT_MANAGEABLE therefore end up with empty observation
     * lists.
     */
    private List<ObservationAction> mObsTypes = new ArrayList<>();
    private List<ActionEvent> mActionEvent = new ArrayList<>();
    private int mOrder;

    private int mNameResId;

    TyreState(int stringId, int order, List<ObservationAction> obsAction, List<ActionEvent> event) {
        if (CollectionUtils.isNotEmpty(obsAction)) {
            mObsTypes.addAll(obsAction);
        }
        if (CollectionUtils.isNotEmpty(event)) {
            mActionEvent.addAll(event);
        }
        mOrder = order;
        mNameResId = stringId;
    }

    /**
     * Returns a fresh copy that callers may modify. With includeAssociate false, ASSOCIATE is
     * removed, so MOUNTED yields STOCK and RETREADED instead of three entries; states without
     * ASSOCIATE are returned in full.
     */
    public final List<ActionEvent> getActionEvent(boolean includeAssociate) {
        List<ActionEvent> actions = new ArrayList<>(mActionEvent);
        if (!includeAssociate) {
            actions.remove(ActionEvent.ASSOCIATE);
        }
        return actions;
    }

    /**
     * Returns the shared internal list, so a caller's changes persist for every later user of the
     * constant.
     */
    public final List<ObservationAction> getEnterObsTypes() {
        return mObsTypes;
    }

    public final int getNameResId() {
        return mNameResId;
    }

    public final int getOrder() {
        return mOrder;
    }

}
