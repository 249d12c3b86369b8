package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Axle;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.model.entities.TirePosition;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;
import com.brasano.tid_api_rest_interface.rest.interfaces.VehicleService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Query allowing the creation of a vehicle on the platform
 */
public class QueryPostVehicle extends AbstractAppQuery<Vehicle> {

    //region ATTRIBUTES
    private Vehicle mVehicleToCreate;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pVehicleToCreate - the vehicle to create
     */
    public QueryPostVehicle(Vehicle pVehicleToCreate) {
        // XXHIGHT priority; vehicle creation is not retried.
        super(JobPriority.XXHIGHT, false, false);

        mVehicleToCreate = pVehicleToCreate;
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryPostVehicle(mVehicleToCreate);
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        // With a null vehicle nothing is posted and mResultData stays null.
        if (mVehicleToCreate != null) {

            Call<Vehicle2> oCall = getService(VehicleService.class).createVehicle(mVehicleToCreate.toDto());
            Response<Vehicle2> response = oCall.execute();

            mResultData = new Vehicle(response.body());
            // Axles are rebuilt from the request vehicle's positions and replace those of the
            // response-built vehicle; when the request has none, whatever the response produced is
            // kept.
            if (mVehicleToCreate.getAxles() != null) {
                ArrayList<Axle> axlesList = new ArrayList<>();
                for (TirePosition axlePos : mVehicleToCreate.getAxles()) {
                    axlesList.add(new Axle(axlePos));
                }
                mResultData.setAxles(axlesList);
            }

            // local save
            LocalRepository.save((Persistable) mResultData);
        }
    }

    @Override
    protected void executeOffline() {
        // Not handled
    }

    /**
     * Empty override: super.onFailure is not called for this query.
     */
    @Override
    protected void onFailure() {
    }

    @Override
    public void onNoNetwork() {
        postEvent(new VehicleEvent(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new VehicleEvent(this, mSuccess, getError()));
    }

    //endregion

    //region EVENT

    /**
     * Outcome of the call to the webservice. Contains :
     * - success : is the call successful ?
     * - error : the error if the call failed
     */
    public static final class VehicleEvent extends QueryEvent<QueryPostVehicle> {
        public VehicleEvent(QueryPostVehicle pSource, boolean pSuccess, RestError pError) {
            super(pSource, pSuccess, pError);
        }
    }

    //endregion

    //region ERROR CODE
    public static final String ERROR_IMMAT_UNIQUE = "vehicle.registrationnumber.unique.error";
    public static final String ERROR_CUSTOMCODE_UNIQUE = "vehicle.customcode.unique.error";
    //endregion
}
