/*
 * Derives a tyre's TyreState from its casing. A casing with both a position and a vehicle is
 * MOUNTED. Otherwise its timestamped observations are scanned in sorted order, and the first one
 * whose type enters some state decides. IN_STOCK is refined by the observation that follows it,
 * and when no observation decides, the remote id chooses between CASING and NEW.
 */
package com.brasano.bib.spotyre.app.util;

import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.TyreState;
import com.brasano.observation.Observation;
import com.brasano.event.model.ObservationAction;

import org.apache.commons.collections4.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TyreStateResolver {
    public static TyreState resolveTyreState(Casing casing) {
        if (casing != null) {
            if (casing.getPosition() == null || casing.getVehicle() == null) {
                List<Observation> observations = ObservationUtils.getObservations(casing.getObservations());
                // keep only observations that carry a timestamp
                CollectionUtils.filter(observations, new org.apache.commons.collections4.Predicate() {
                    @Override
                    public final boolean evaluate(Object object) {
                        return ((Observation) object).getTimestamp() != null;
                    }
                });
                // Sorting uses Observation's natural order, and the first match in that order
                // wins, so later observations are not consulted.
                Collections.sort(observations);
                for (Observation obs : observations) {
                    // TyreState values are tried in declaration order, so if two states list the
                    // same entering type, the earlier one wins.
                    for (TyreState state : TyreState.values()) {
                        if (state.getEnterObsTypes().contains(obs.getType())) {
                            // a stocked tyre followed by a vehicle move is still on its rim
                            if (ObservationAction.IN_STOCK.equals(obs.getType())) {
                                // Looks up the position again because the loop has no index. The
                                // next observation is then checked against the three vehicle
                                // actions.
                                int nextIdx = observations.indexOf(obs) + 1;
                                if (nextIdx < observations.size()) {
                                    if (Arrays.asList(new ObservationAction[]{ObservationAction.UMOUNT_FROM_VEHICLE, ObservationAction.MOUNT_ON_VEHICLE, ObservationAction.SWAP}).contains(observations.get(nextIdx).getType())) {
                                        return TyreState.ASSEMBLED;
                                    }
                                }
                                return TyreState.CASING;
                            }
                            return state;
                        }
                    }
                }
                // When no observation decides the state, a non-null remote id gives CASING and a
                // null one gives NEW.
                if (casing.getRemoteId() != null) {
                    return TyreState.CASING;
                }
                return TyreState.NEW;
            }
            return TyreState.MOUNTED;
        }
        return TyreState.NEW;
    }
}
