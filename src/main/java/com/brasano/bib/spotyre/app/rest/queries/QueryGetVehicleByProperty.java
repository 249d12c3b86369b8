package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Axle;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.PositionedDevice;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSet;
import com.brasano.observation.ObservationType;
import com.brasano.event.EventBase;
import com.brasano.event.model.PassageEventType;
import com.brasano.event2.BaseEvent;
import com.brasano.event2.MileageEvent;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;
import com.brasano.tid_api_rest_interface.observation.ObservationBatch;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.rest.interfaces.ObservationService;
import com.brasano.tid_api_rest_interface.rest.interfaces.VehicleService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Retrieve a vehicle provided a vehicle property allowing its identification.
 */
public class QueryGetVehicleByProperty extends AbstractAppQuery<Vehicle> {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = QueryGetVehicleByProperty.class.getSimpleName();

    /***
     * Vehicle fields that can be used as unique identifier.
     */
    public enum VehicleFuncIdType {
        /**
         * Each type names the local database column holding that identifier.
         */
        ID("remote_id"),
        RFID("rfid"),
        NFC("nfc");

        private final String mDbColumn;

        VehicleFuncIdType(String dbColumn) {
            mDbColumn = dbColumn;
        }

        /**
         * Get the name of the field that matches the property in local data base.
         *
         * @return The name of the field in local data base matching the vehicle's property.
         */
        public final String getLocalFieldName() {
            return mDbColumn;
        }
    }

    /**
     * The type of vehicle ID
     */
    private final VehicleFuncIdType mFuncIdType;

    /**
     * The functional id of the vehicle
     */
    private final String mId;

    /**
     * A query.
     *
     * @param type The type of the functional id.
     * @param id The functional id of a vehicle.
     */
    public QueryGetVehicleByProperty(final VehicleFuncIdType type, final String id) {
        super(JobPriority.MEDIUM, false, true);

        mFuncIdType = type;
        mId = id;
    }

    /**
     * Build the GET parameters of the REST request to call.
     *
     * @return A small map containing the parameters of the GET.
     */
    private Map<String, String> buildObsUrlParameters() {
        // This reads mResultData, so it can only be called once the vehicle has been built from
        // the response.
        List<String> tyrePotenIds = new ArrayList<>();
        for (Tyre2 tyre : mResultData.getTyres().values()) {
            // Every tyre of the vehicle is cast to Casing.
            tyrePotenIds.add(((Casing) tyre).getRemoteId());
        }

        Map<String, String> params = new HashMap<>();
        params.put("vehicleIds", String.format(Locale.getDefault(), "%s", mResultData.getId()));
        // With no tyres, only the vehicle mileage is requested. With tyres, their remote ids are
        // added and the types are extended with regroove, retread and rtds.
        params.put("types", "mileage_vehicle");
        if (!tyrePotenIds.isEmpty()) {
            params.put("tyreIds", StringUtils.join(tyrePotenIds, ","));
            String vals = StringUtils.join(new String[] { "regroove", "retread", "rtds" }, ",");
            params.put("types", String.format("%s,%s", params.get("types"), vals));
        }
        return params;
    }


    /**
     * Build the GET parameters of the REST request to call.
     *
     * @return A small map containing the parameters of the GET.
     */
    private Map<String, String> buildUrlParameters() {
        Map<String, String> params = new HashMap<>();
        String ap = StringUtils.join(new String[]{"axles", "groups", "idFunctionnal", "last_check", "alerts", "tyresWithProduct", "tyreWithRfid", "devices", "locations"}, ",");
        params.put("ap", ap);

        return params;
    }

    /**
     * Deduce the missing casing position of each device from its half axle side.
     */
    private void checkDevicesPosition(@NonNull Vehicle vehicle) {
        if (CollectionUtils.isNotEmpty(vehicle.getDevices())) {
            Integer casingPosition;
            for (PositionedDevice device : vehicle.getDevices()) {
                // Only devices without a casing position are touched. A position already set is
                // never overwritten.
                if (device.getCasingPosition() == null) {
                    // The left side is always casing 1. The right side is 4 on an axle of capacity
                    // above 2, otherwise 2: a 4-tyre axle gets 4 and a 2-tyre axle gets 2. Any
                    // other side leaves the position null.
                    if (Axle.HalfAxlePosition.LEFT.toString().equals(device.getHalfAxlePosition())) {
                        casingPosition = 1;
                    } else if (Axle.HalfAxlePosition.RIGHT.toString().equals(device.getHalfAxlePosition())) {
                        // The axle is read with the device's axle position minus one, so axle 1
                        // reads entry 0.
                        TirePosition axlePosition = (TirePosition) vehicle.getAxles().get(device.getAxlePosition()-1);
                        int capacity = axlePosition.getCapacity();
                        if(capacity > 2) {
                            casingPosition = 4;
                        } else {
                            casingPosition = 2;
                        }
                    } else {
                        casingPosition = null;
                    }
                    device.setCasingPosition(casingPosition);
                }
            }
        }
    }

    private void dispatchObservations(ObservationSet observations) {
        // Nothing to dispatch without a vehicle or without observations.
        if ((null == mResultData) || (null == observations)) {
            return;
        }

        // Observations are grouped by subject class, then by subject id.
        Map<Class<?>, Map<String, ObservationSet>> groupedObs = observations.groupBySubject();
        for (Tyre2 baseTyre : mResultData.getTyres().values()) {
            Casing tyre = (Casing) baseTyre;
            // Tyre-level events are matched to each tyre by its remote id.
            if (groupedObs.containsKey(EventBase.class)) {
                tyre.addAllObs(groupedObs.get(EventBase.class).get(tyre.getRemoteId()), false);
            }
        }
        if (groupedObs.containsKey(BaseEvent.class)) {
            // Only the first mileage observation of the vehicle in the returned list becomes its
            // last mileage.
            List<Observation> mileages = groupedObs.get(BaseEvent.class).get(mResultData.getId()).getByType(new ObservationType[]{PassageEventType.MILEAGE});
            if (!mileages.isEmpty()) {
                mResultData.setLastMileage((MileageEvent) mileages.get(0));
            }
        }
    }

    /*
     (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#copy()
     */
    @Override
    @SuppressWarnings("unchecked")
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryGetVehicleByProperty(mFuncIdType, mId);
    }

    /*
      (non-Javadoc)
	 * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#execute()
	 */
    @Override
    protected void execute() throws Exception {
        // Without a type or an id, no request is sent and the result stays empty.
        if ((null != mFuncIdType) && (null != mId)) {
            final Call<Vehicle2> request;
            Response<Vehicle2> response = null;
            Map<String, String> params = buildUrlParameters();

            switch (mFuncIdType) {
                case ID:
                    request = getService(VehicleService.class).getVehicleById(mId.toString(), params);
                    response = request.execute();
                    break;

                case NFC:
                    request = getService(VehicleService.class).getVehicleByNfc(mId.toString(), params);
                    response = request.execute();
                    break;

                case RFID:
                    request = getService(VehicleService.class).getVehicleByRfid(mId.toString(), params);
                    response = request.execute();
                    break;
            }

            if (null != response) {
                mResultData = new Vehicle((Dto) response.body());
                mResultData.setLastSync(new Date());

                if (buildObsUrlParameters() != null) {
                    // The last observations are optional. Any failure while fetching or
                    // dispatching them is swallowed, and the vehicle is still saved.
                    try {
                        Call<ObservationBatch> reqObs = getService(ObservationService.class).getLastObservationsV2(buildObsUrlParameters());
                        Response<ObservationBatch> resObs = reqObs.execute();

                        ObservationSet obsSet = ObservationSet.fromDtos(resObs.body().observations);
                        dispatchObservations(obsSet);
                    } catch (Exception e) {
                        // The last observations are optional.
                    }
                }
                // Device casing positions are completed before the vehicle is saved.
                checkDevicesPosition(mResultData);

                // A vehicle already stored under the same immat is emptied of its tyres before the
                // fresh copy is saved.
                Vehicle vehicle = LocalRepository.getSingle(Vehicle.class, "immat", mResultData.getImmat());
                if(vehicle != null) {
                    for(Tyre2 casing: vehicle.getTyres().values()) {
                        vehicle.removeTyre(casing.getPosition());
                    }
                }
                LocalRepository.save(mResultData);
            }
        }
    }

    /*
      (non-Javadoc)
	 * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#executeOffline()
	 */
    @Override
    protected void executeOffline() {
        if ((null != mId) && (null != mFuncIdType)) {
            String dbFieldName = mFuncIdType.getLocalFieldName();

            if (null != dbFieldName) {
                // ID is matched exactly. RFID and NFC use a like search and take the first match.
                if (VehicleFuncIdType.ID.equals(mFuncIdType)) {
                    mResultData = LocalRepository.getSingle(Vehicle.class, dbFieldName, mId);
                } else {
                    List<Vehicle> vehicles = LocalRepository.getLike(Vehicle.class
                            , new String[]{dbFieldName}
                            , new Object[]{mId}
                            , null
                            , true);

                    if (CollectionUtils.isNotEmpty(vehicles)) {
                        mResultData = vehicles.get(0);
                    }
                }

                if (null != mResultData) {
                    // mSuccess is only ever set to true here. When nothing is found, it keeps its
                    // previous value.
                    mSuccess = true;
                }
            }
        }
    }

    /**
     * Get the functional's ID of the vehicle used for the query.
     *
     * @return The functional's ID used for the query call.
     */
    public Object getFuncId() {
        return mId;
    }

    /**
     * Get the type of functional's identifier of the vehicle corresponding to the searched one.
     *
     * @return The functional's identifier type set for the query.
     */
    public VehicleFuncIdType getFuncIdType() {
        return mFuncIdType;
    }

    /*
     * (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onFailure()
     */
    @Override
    protected void onFailure() {
        super.onFailure();
        final RestError error = getError();
        // Only an HTTP 404 deletes the locally stored vehicle with that identifier. Any other
        // error keeps it.
        boolean hasToDelete = (null != error) && RestError.ErrorKind.HTTP.equals(error.kind) && HttpStatus.NOT_FOUND.equals(error.httpStatus);

        if (hasToDelete && (null != mId) && (null != mFuncIdType)) {
            final String column = mFuncIdType.getLocalFieldName();
            if (null != column) {
                LocalRepository.delete(Vehicle.class, column, mId);
            }
        }
    }

    /**
     * <p>
     * Query event to transmit in case of query success or failure. Here, in case of success, transmit the response
     * to GetVehicleByProperty query just completed.
     * <p>
     */
    public static final class VehicleQueryEvent extends QueryEvent<QueryGetVehicleByProperty> {

        /**
         * Constructor.
         *
         * @param result (in) The result of the query. The instance of QueryGetVehicleByProperty on which was executed the query.
         * @param error  The outcoming error that has been encountered during the processing, if any.
         */
        public VehicleQueryEvent(final QueryGetVehicleByProperty result, final boolean success, final RestError error) {
            super(result, success, error);
        }
    }

    /*
     (non-Javadoc)
	 * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onNoNetwork()
	 */
    @Override
    public void onNoNetwork() {
        executeOffline();
        // Success here means only that a local vehicle was found.
        postEvent(new VehicleQueryEvent(this, (mResultData != null), getNetworkUnreachableError()));
    }

    /*
     (non-Javadoc)
	 * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onQueryFinish()
	 */
    @Override
    protected void onQueryFinish() {
        postEvent(new VehicleQueryEvent(this, mSuccess, getError()));
    }
}
