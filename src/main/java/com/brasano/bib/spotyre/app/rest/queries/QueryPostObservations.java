package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.observation.Observation;
import com.brasano.tid_api_rest_interface.observation.ObservationBatch;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceSerialNumber;
import com.brasano.tid_api_rest_interface.model.response.ErrorResponse;
import com.brasano.tid_api_rest_interface.rest.interfaces.ObservationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Post the queue of observations to the backend
 */
public class QueryPostObservations extends AbstractAppQuery<ErrorResponse> {

    //region ATTRIBUTES
    private static final String LOG_TAG = "QueryPostObservations";
    /**
     * Identifies this batch in sync notifications; copy keeps it so a re-run reports under the
     * same id.
     */
    private UUID mUuid;

    private List<Observation> mObservationsToSend = new ArrayList<>();
    /**
     * Set only when the backend lists errors for the batch; once set, shouldReRunOnThrowable
     * cancels any further run.
     */
    private boolean mObservationRejected = false;

    private JobPriority mPriority;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pObservation - the observation to post
     */
    public QueryPostObservations(Observation pObservation) {
        this(JobPriority.HIGH, pObservation, true);
    }


    /**
     * Default constructor
     *
     * @param pObservation - the observation to post
     * @param pRetry       retry if failed ?
     */
    public QueryPostObservations(Observation pObservation, boolean pRetry) {
        this(JobPriority.HIGH, pObservation, pRetry);
    }


    /**
     * Default constructor
     *
     * @param pPriority             priority of the job
     * @param pObservationsToSend   the observations to send
     */
    public QueryPostObservations(JobPriority pPriority, Observation pObservationsToSend) {
        // Arrays.asList gives a fixed-size list holding the single observation.
        this(pPriority, Arrays.asList(pObservationsToSend), true);
    }

    /**
     * Default constructor
     *
     * @param pPriority             priority of the job
     * @param pObservationsToSend   the observations to send
     * @param pRetry                retry if failed ?
     */
    public QueryPostObservations(JobPriority pPriority, Observation pObservationsToSend, boolean pRetry) {
        this(pPriority, Arrays.asList(pObservationsToSend), pRetry);
    }

    /**
     * Default constructor
     *
     * @param pPriority             priority of the job
     * @param pObservationsToSend   the observations to send
     */
    public QueryPostObservations(JobPriority pPriority, List<Observation> pObservationsToSend) {
        this(pPriority, pObservationsToSend, true);
    }

    /**
     * Default constructor
     *
     * @param pPriority             priority of the job
     * @param pObservationsToSend   the observations to send
     * @param pRetry                retry if failed ?
     */
    public QueryPostObservations(JobPriority pPriority, List<Observation> pObservationsToSend, boolean pRetry) {
        // Posts share JOBS_POST_GROUP_ID with QueryPostTyre.
        super(pPriority, pRetry, false, JOBS_POST_GROUP_ID, 0L);

        mObservationsToSend = pObservationsToSend;
        mUuid = UUID.randomUUID();
        mPriority = pPriority;
    }

    /**
     * Default constructor
     *
     * @param pObservationsToSend   the observations to send
     */
    public QueryPostObservations(List<Observation> pObservationsToSend) {
        this(JobPriority.HIGH, pObservationsToSend, true);
    }

    /**
     * Default constructor
     *
     * @param pObservationsToSend   the observations to send
     * @param pRetry                retry if failed ?
     */
    public QueryPostObservations(List<Observation> pObservationsToSend, boolean pRetry) {
        this(JobPriority.HIGH, pObservationsToSend, pRetry);
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // mUuid is copied after construction because the constructor always draws a fresh random
        // one.
        QueryPostObservations query = new QueryPostObservations(mPriority, mObservationsToSend, isPersistent());
        query.mUuid = mUuid;
        return (QueryT) query;
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        // When CollectionUtils.isNotEmpty(mObservationsToSend) does not hold, nothing is posted, no notification is
        // raised and the run ends without error.
        if (CollectionUtils.isNotEmpty(mObservationsToSend)) {
            // notify
            getNotificationProvider().notifySyncStart(mUuid);

            // dto
            List<com.brasano.tid_api_rest_interface.observation.Observation> dtos = new ArrayList<>();
            for (Observation observation : mObservationsToSend) {
                // Each toDto() must return the batch Observation type; any other type throws
                // ClassCastException here.
                dtos.add((com.brasano.tid_api_rest_interface.observation.Observation) observation.toDto());
            }

            // The batch is tagged with this device's id as its serial number.
            ObservationBatch observationBatch = new ObservationBatch(dtos,
                    new DeviceSerialNumber(ApplicationSpotyre.getInstance().getTelephonyDeviceId()));

            // service call
            Call<ErrorResponse> oCall = getService(ObservationService.class).sendObservationsV2(observationBatch);
            Response<ErrorResponse> response = oCall.execute();
            mResultData = response.body();

            // The notification follows the HTTP status only; a successful status whose body lists
            // errors still ends in the exception below.
            if (response.isSuccessful()) {
                getNotificationProvider().notifySyncStop(mUuid);
            } else {
                getNotificationProvider().notifySyncFailure(mUuid, false);
            }

            // Rejection is final: the flag makes shouldReRunOnThrowable return CANCEL, and the
            // exception message carries the whole body as JSON.
            if (CollectionUtils.isNotEmpty(response.body().errors)) {
                mObservationRejected = true;
                throw new IllegalArgumentException("Observations rejected \n" + RetrofitClient.Holder.INSTANCE.getGson().toJson(response.body()));
            }
        }
    }

    @Override
    protected void executeOffline() {
        // Not handled
    }

    @Override
    protected void onFailure() {
        super.onFailure();

        getNotificationProvider().notifySyncFailure(mUuid, false);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable pThrowable, int pRunCount, int pMaxRunCount) {
        // Rejected batches are cancelled whatever the run count; any other throwable follows the
        // base retry policy.
        if (mObservationRejected) {
            return RetryConstraint.CANCEL;
        } else {
            return super.shouldReRunOnThrowable(pThrowable, pRunCount, pMaxRunCount);
        }
    }

    @Override
    public void onNoNetwork() {
        postEvent(new ObservationsEvent(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new ObservationsEvent(this, mSuccess, getError()));
    }

    //endregion

    //region EVENT

    /**
     * Outcome of the call to the webservice. Contains :
     * - success : is the call successful ?
     * - error : the error if the call failed
     */
    public static final class ObservationsEvent extends QueryEvent<QueryPostObservations> {
        public ObservationsEvent(QueryPostObservations pSource, boolean pSuccess, RestError pError) {
            super(pSource, pSuccess, pError);
        }
    }

    //endregion
}
