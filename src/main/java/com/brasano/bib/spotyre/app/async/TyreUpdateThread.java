/*
 * Pushes one tyre-position edit from a PositionForm to the server by submitting queries from a
 * background thread. It first submits association, then dissociation, of the Ckm devices listed in
 * the form. Each device becomes a PositionedDevice carrying the axle index, deduced half-axle and
 * index on axle. If the form has values, run builds a new Casing from them, attaches regroove and
 * TPMS-dissociation events, and submits both in one create-or-update query. The given casing is
 * only read, never changed.
 */
package com.brasano.bib.spotyre.app.async;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Device;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.PositionedDevice;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.rest.queries.QueryCreateOrUpdateTyre;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPutVehicleDeviceAssociation;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Device2;
import com.brasano.observation.Observation;
import com.brasano.event.AssociationEvent;
import com.brasano.event.EventBase;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_features.position.PositionForm;

import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public final class TyreUpdateThread extends Thread {
    private PositionForm update;
    private Vehicle vehicle;
    /**
     * May be null. When present, it supplies the remote id for updates and enables TPMS
     * dissociation.
     */
    private Casing casing;

    public TyreUpdateThread(@NonNull final PositionForm update, @NonNull final Vehicle vehicle, @Nullable final Casing casing) {
        this.update = update;
        this.vehicle = vehicle;
        this.casing = casing;
    }

    /**
     * Returns null when the devices fail the isNotEmpty check. run calls this only after the same check
     * on the same set.
     */
    private ArrayList<PositionedDevice> buildPositionedDevices(final boolean association) {
        // The half-axle is deduced once, since every device in the set shares this position.
        final AxlePosition pos = update.position;
        final String half =
                Vehicle.deduceHalfAxleFromPosition(this.vehicle, pos.getAxleIndex(), pos.getIndexOnAxle());
        // true selects ckmToAssociate and false selects ckmToDissociate.
        final Set<Device2> devices = !association ? update.ckmToDissociate : update.ckmToAssociate;
        final ArrayList<PositionedDevice> positionedDevices;

        if (CollectionUtils.isNotEmpty(devices)) {
            positionedDevices = new ArrayList<>();

            for (final Device2 d : devices) {
                positionedDevices.add(
                        new PositionedDevice((Device) d, pos.getAxleIndex(), half, pos.getIndexOnAxle()));
            }
        }
        else {
            positionedDevices = null;
        }

        return positionedDevices;
    }

    @Override
    public final void run() {
        // Associate all Ckm devices with the vehicle
        if (CollectionUtils.isNotEmpty(update.ckmToAssociate)) {
            // Association is guarded by the same isNotEmpty check on the same set, so the list
            // passed here is never null.
            QueryDispatcher.submit(
                    ApplicationSpotyre.getInstance().getApplicationContext(),
                    new QueryPutVehicleDeviceAssociation(
                            QueryPutVehicleDeviceAssociation.AssociationType.ASSOCIATION,
                            vehicle,
                            buildPositionedDevices(true)));
        }

        if (CollectionUtils.isNotEmpty(update.ckmToDissociate)) {
            QueryDispatcher.submit(
                    ApplicationSpotyre.getInstance().getApplicationContext(),
                    new QueryPutVehicleDeviceAssociation(
                            QueryPutVehicleDeviceAssociation.AssociationType.DISSOCIATION,
                            vehicle,
                            buildPositionedDevices(false)));
        }

        // With empty values only the device queries above are submitted, and no tyre query is
        // sent.
        if(!update.values.isEmpty()) {
            final ArrayList<Observation> obss = new ArrayList<>();
            final PositionForm.Values values = this.update.values;
            // A Position is reused as is. Any other AxlePosition is wrapped in a new Position.
            final Position pos =
                    this.update.position instanceof Position ?
                            (Position) this.update.position :
                            new Position(this.update.position);
            // A fresh Casing is built instead of editing casing. The only thing taken from the
            // existing tyre is its remote id.
            final Casing newTyre = new Casing();

            // When values.create is true or there is no casing, the remote id is left unset on
            // newTyre.
            if (this.casing != null && !values.create) {
                newTyre.setRemoteId(this.casing.getRemoteId());
            }

            // References
            if (values.product != null) {
                // The product wins when both are set. The brand is used only when product is null.
                newTyre.setProduct((Product) values.product);
            } else {
                newTyre.setBrand((Brand) values.brand);
            }

            // Fields
            newTyre.setTin(values.tin);
            newTyre.setSerialNumber(values.serialNumber);

            // Relationships
            newTyre.setVehicle(vehicle);
            newTyre.setPosition(pos);

            // Regrooved
            if (Boolean.TRUE.equals(values.regrooved)) {
                final EventBase regrooved =
                        new EventBase(ObservationAction.REGROOVE, "", IdentifierKind.ID);
                newTyre.addObs(regrooved);
                obss.add(regrooved);
            }

            // TPMS association
            if (values.tpmsToAssociate != null) {
                // Only the field is set. No association event is added to obss, unlike the
                // dissociation below.
                newTyre.setTpms(values.tpmsToAssociate);
            }

            // TPMS dissociation
            if (casing != null && values.tpmsToDissociate != null) {
                // Uses newTyre's remote id, which is the casing's id only when values.create is
                // false.
                final AssociationEvent tpmsAssociation =
                        new AssociationEvent(
                                ObservationAction.DISSOCIATE,
                                newTyre.getRemoteId(),
                                IdentifierKind.ID,
                                IdentifierType.TPMS,
                                values.tpmsToDissociate);
                newTyre.addObs(tpmsAssociation);
                obss.add(tpmsAssociation);
            }

            // Submitted even when obss is empty, in which case the query carries only the tyre
            // fields.
            QueryDispatcher.submit(
                    ApplicationSpotyre.getInstance().getApplicationContext(),
                    new QueryCreateOrUpdateTyre(newTyre, obss));
        }
    }
}
