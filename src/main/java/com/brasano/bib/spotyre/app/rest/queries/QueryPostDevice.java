package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Device;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.a.e.Device2;
import com.brasano.tid_api_rest_interface.rest.interfaces.DeviceService;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Query allowing the creation of a device on the platform
 */
public class QueryPostDevice extends AbstractAppQuery<Device> {

    //region ATTRIBUTES
    private static final UUID sUuid = UUID.randomUUID();
    private final Device mDeviceToCreate;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pDeviceToCreate - the device to create
     */
    public QueryPostDevice(Device pDeviceToCreate) {
        // Device creation is never retried (second argument false).
        super(JobPriority.XHIGH, false, false);
        mDeviceToCreate = pDeviceToCreate;
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryPostDevice(mDeviceToCreate);
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        // notify
        SyncNotifier.getInstance().notifySyncStart(sUuid);

        // sUuid is static, so every device post shares one notification id. notifySyncStart runs before
        // the request, and notifySyncStop is reached only if the request and the local save both
        // complete without throwing.
        Call<Device2> oCall = getService(DeviceService.class).createDevice(mDeviceToCreate.toDto());
        Response<Device2> response = oCall.execute();

        // The saved device is built from the response body, not from mDeviceToCreate, so it holds
        // what the platform returned.
        mResultData = new Device(response.body());

        // local save
        LocalRepository.save((Persistable) mResultData);

        // notify
        SyncNotifier.getInstance().notifySyncStop(sUuid);
    }

    @Override
    protected void executeOffline() {
        // Not handled
    }

    @Override
    protected void onFailure() {
        super.onFailure();

        // Reports under the same shared sUuid that execute opened with notifySyncStart.
        SyncNotifier.getInstance().notifySyncFailure(sUuid, false);
    }

    @Override
    public void onNoNetwork() {
        postEvent(new DeviceEvent(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new DeviceEvent(this, mSuccess, getError()));
    }

    //endregion

    //region EVENT

    /**
     * Outcome of the call to the webservice. Contains :
     * - success : is the call successful ?
     * - error : the error if the call failed
     */
    public static final class DeviceEvent extends QueryEvent<QueryPostDevice> {
        public DeviceEvent(QueryPostDevice pSource, boolean pSuccess, RestError pError) {
            super(pSource, pSuccess, pError);
        }
    }

    //endregion
}
