/*
 * Looks up one device by its serial number or NFC value, online through the device service and
 * offline in local storage, and keeps the local copy in step. execute stores each device the
 * server returns, and onFailure removes the local device when the server answers 404. onNoNetwork
 * falls back to the local lookup before posting a DevicePropertyEvent. IdType ties each lookup
 * kind to the local column used for reading and deleting.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Device;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.e.Device2;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.rest.interfaces.DeviceService;

import retrofit2.Call;
import retrofit2.Response;

public class QueryGetDeviceByProperty extends AbstractAppQuery<Device> {
    private static final String LOG_TAG = QueryGetDeviceByProperty.class.getSimpleName();

    private final String    mId;
    private final IdType    mFuncIdType;

    /**
     * pIsPersistent is passed to the base class and read back through isPersistent() when the
     * query is copied.
     */
    public QueryGetDeviceByProperty(final IdType pIdKind, final String pId, final boolean pIsPersistent) {
        super(JobPriority.MEDIUM, pIsPersistent, true);
        mFuncIdType = pIdKind;
        mId   = pId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT)new QueryGetDeviceByProperty(mFuncIdType, mId, isPersistent());
    }

    @Override
    protected void execute() throws Exception {
        Call<Device2> callGetDeviceByProperty = null;
        Response<Device2> response   = null;
        // Each IdType value picks its own endpoint; with any other value response stays null and
        // nothing is stored.
        switch (mFuncIdType) {
            case SERIAL_NUMBER:
                callGetDeviceByProperty = getService(DeviceService.class).getDeviceBySerialNumber(mId, EMPTY_PARAM_MAP);
                response   = callGetDeviceByProperty.execute();
                break;
            case NFC:
                callGetDeviceByProperty = getService(DeviceService.class).getDeviceByNfc(mId, EMPTY_PARAM_MAP);
                response   = callGetDeviceByProperty.execute();
                break;
            default:
                break;
        }
        // A non-null response replaces the result and is saved locally.
        if (response != null) {
            mResultData = new Device((Dto) response.body());
            LocalRepository.save(mResultData);
        }
    }

    /**
     * Marks success only when a stored device matches mId in the column named by the IdType; for
     * example, SERIAL_NUMBER reads the serial_number column.
     */
    @Override
    protected void executeOffline() {
        if ((mId != null) && (mFuncIdType != null)) {
            String localFieldName = mFuncIdType.getLocalFieldName();
            if (localFieldName != null) {
                mResultData = LocalRepository.getSingle(Device.class, localFieldName, mId);
                if (mResultData != null) {
                    mSuccess = true;
                }
            }
        }
    }

    public Object getFuncId() {
        return mId;
    }

    public IdType getFuncIdType() {
        return mFuncIdType;
    }

    /**
     * A 404 for this id deletes the matching local device, so a later offline lookup does not
     * return it.
     */
    @Override
    protected void onFailure() {
        super.onFailure();
        RestError   restError   = getError();
        if ((restError != null) && (RestError.ErrorKind.HTTP.equals(restError.kind)) && (HttpStatus.NOT_FOUND.equals(restError.httpStatus)) && (mId != null) && (mFuncIdType != null)) {
            String localFieldName = mFuncIdType.getLocalFieldName();
            if (localFieldName != null) {
                LocalRepository.delete(Device.class, localFieldName, mId);
            }
        }
    }

    /**
     * Runs the local lookup first, so success reflects whether a stored device was found.
     */
    @Override
    public void onNoNetwork() {
        executeOffline();
        postEvent(new DevicePropertyEvent(this, mResultData != null, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new DevicePropertyEvent(this, mSuccess, getError()));
    }

    public static final class DevicePropertyEvent extends QueryEvent<QueryGetDeviceByProperty> {

        public DevicePropertyEvent(final QueryGetDeviceByProperty queryToExecute, final boolean success, final RestError error) {
            super(queryToExecute, success, error);
        }
    }

    /**
     * Each constant holds the local database column searched for that kind of id.
     */
    public enum IdType {

        NFC("nfc"),
        SERIAL_NUMBER("serial_number");

        private final String    mDbColumn;

        private IdType(final String pDbColumn){
            mDbColumn   = pDbColumn;
        }

        public final String getLocalFieldName() {
            return mDbColumn;
        }

    }
}
