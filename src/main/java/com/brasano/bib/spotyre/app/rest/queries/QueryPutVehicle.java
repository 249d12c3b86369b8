/*
 * Pushes an edited vehicle to the remote vehicle service and merges the returned vehicle into the
 * local database. The server's values replace the custom code, registration and type. Axles,
 * groups and locations are copied from the requested vehicle, and only when it carries them.
 * executeOffline does nothing, so a run without network changes no local data, and onNoNetwork
 * only posts a failed Event. Sync start, stop and failure notices share a UUID that belongs to the
 * instance.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Axle;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;
import com.brasano.tid_api_rest_interface.rest.interfaces.VehicleService;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Response;

public class QueryPutVehicle extends AbstractAppQuery<Vehicle> {

    /**
     * Public keys for a registration number or a custom code that is not unique.
     */
    public static final String ERROR_IMMAT_UNIQUE = "vehicle.registrationnumber.unique.error";
    public static final String ERROR_CUSTOMCODE_UNIQUE = "vehicle.customcode.unique.error";

    private final UUID mUuid;
    private Vehicle mVehicleToUpdate;

    public QueryPutVehicle(Vehicle vehicleToUpdate) {
        super(JobPriority.XXHIGHT, false, false);
        this.mVehicleToUpdate = vehicleToUpdate;
        mUuid = UUID.randomUUID();
    }

    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // The copy has a new UUID, so its sync notices are not tied to the original's.
        return (QueryT) new QueryPutVehicle(mVehicleToUpdate);
    }

    @Override
    protected void execute() throws Exception {
        getNotificationProvider().notifySyncStart(mUuid);
        mVehicleToUpdate.toDto();
        Response<Vehicle2> lResp = getService(VehicleService.class).updateVehicle(mVehicleToUpdate.toDto()).execute();
        mResultData = new Vehicle(lResp.body());

        getNotificationProvider().notifySyncStop(mUuid);

        // The returned id is matched against the remote_id column; when no row matches, the whole
        // server vehicle is saved as new (see the else branch).
        Vehicle localVehicle = LocalRepository.getSingle(Vehicle.class, "remote_id", mResultData.getId());
        if(localVehicle != null){
            localVehicle.setCustomCode(mResultData.getCustomCode());
            localVehicle.setImmat(mResultData.getImmat());
            localVehicle.setType(mResultData.getType());

            //On ajout la postion que si elle est présente dans la demande.
            if(mVehicleToUpdate.getAxles() != null){
                // When the request carries axles, the stored list is replaced, not merged. A null
                // list keeps the stored axles, and an empty list clears them.
                ArrayList<Axle> axles = new ArrayList();
                for (TirePosition position : mVehicleToUpdate.getAxles()) {
                    axles.add(new Axle((position))) ;
                }
                localVehicle.setAxles(axles);
            }

            if(mVehicleToUpdate.getGroups() != null){
                // Groups follow the same rule: each VehicleGroup is wrapped in a VehicleGroups
                // entry, and the whole list is replaced only when the request has one.
                ArrayList<VehicleGroups> groups = new ArrayList();
                for (VehicleGroup group: mVehicleToUpdate.getGroups()) {
                    groups.add(new VehicleGroups(group));
                }
                localVehicle.setGroups(groups);
            }

            if(mVehicleToUpdate.getLocations() != null){
                // Locations are replaced only when present in the request, and are wrapped in one
                // Location built from the request's value.
                localVehicle.setLocations(new Location(mVehicleToUpdate.getLocations()));
            }


        } else {
            localVehicle = mResultData;
        }

        LocalRepository.save(localVehicle);

    }

    @Override
    protected void executeOffline() {}


    @Override
    protected void onFailure() {
        SyncNotifier.getInstance().notifySyncFailure(mUuid, false);
    }

    @Override
    public void onNoNetwork() {
        postEvent(new Event(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new Event(this, mSuccess, getError()));
    }

    public final static class Event extends QueryEvent<QueryPutVehicle> {
        public Event(QueryPutVehicle query, boolean mSuccess, RestError mError) {
            super(query, mSuccess, mError);
        }
    }



}
