package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;
import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.http.HttpStatus;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for app queries: holds a result or a RestError, posts events, and runs executeOffline after
 * failures not refused by the server.
 */
public abstract class AbstractAppQuery<ResultType> extends AbstractQuery {



    /**
     * Evaluates to "iManage_jobs_post_group_id"; jobs sharing a group id run one at a time in the
     * job queue.
     */
    protected static final String JOBS_POST_GROUP_ID = String.format("%s_%s",
            "iManage", "jobs_post_group_id");
    /**
     * Shared by every query for calls without extra parameters.
     */
    protected static Map<String, String> EMPTY_PARAM_MAP = new HashMap<>();
    /**
     * RestError data
     */
    protected RestError mQueryError;

    /**
     * Job result
     */
    protected ResultType mResultData;

    /**
     * Is query offline executable
     */
    protected final boolean mIsOfflineExecutable;

    /**
     * Constructor
     *
     * @param priority Query priority
     * @param persistent Is query persistent
     */
    protected AbstractAppQuery(JobPriority priority, boolean persistent, boolean isOfflineExecutable) {
        super(priority, persistent);
        mIsOfflineExecutable = isOfflineExecutable;
    }

    /**
     * Constructor
     *
     * @param priority Query priority
     * @param persistent Is query persistent
     * @param groupId Job group id
     * @param delay Job delay
     */
    protected AbstractAppQuery(JobPriority priority, boolean persistent, boolean isOfflineExecutable, String groupId, long delay) {
        super(priority, persistent, groupId, delay);
        mIsOfflineExecutable = isOfflineExecutable;
    }

    /**
     * Clears job result
     */
    public void clearError() {
        // Resets both the derived RestError and the raw exceptions, so getError() rebuilds from
        // the next run's outcome.
        mQueryError = null;
        mResultData = null;
        mRetrofitError = null;
        mUnexpectedError = null;
    }

    /**
     * Create a copy of this job
     *
     * @param <QueryT> Job type
     *
     * @return Job instance
     */
    public abstract <QueryT extends AbstractAppQuery> QueryT copy();

    /**
     * Executes job when offline
     */
    protected abstract void executeOffline();

    /**
     * Gets the job error
     *
     * @return RestError message
     */
    public RestError getError() {
        // Built once per failed run and cached; after a success it returns whatever is already
        // stored.
        if (!mSuccess && mQueryError == null) {
            // Prefers the Retrofit exception; if neither exception is set, the RestError is
            // UNKNOWN with a null cause.
            mQueryError = new RestError(mRetrofitError != null ? mRetrofitError : mUnexpectedError);
        }

        return mQueryError;
    }

    /**
     * Gets the network unreachable error
     *
     * @return Network unreachable error instance
     */
    public RestError getNetworkUnreachableError() {
        // A new instance on each call; it is not stored in mQueryError.
        return new RestError(RestError.ErrorKind.NETWORK_UNREACHABLE);
    }

    protected SyncNotifier getNotificationProvider() {
        return SyncNotifier.getInstance();
    }

    /**
     * Job result data
     *
     * @return Job result
     */
    public ResultType getResult() {
        return mResultData;
    }

    /**
     * Gets the requested service
     *
     * @param serviceClass Service to get
     * @param <ServiceT> Service type
     * @return Service instance
     */
    protected <ServiceT> ServiceT getService(Class<ServiceT> serviceClass) {
        return RetrofitClient.Holder.INSTANCE.getService(serviceClass);
    }

    /**
     * Is job executable offline
     *
     * @return True if so, false otherwise
     */
    public boolean isOfflineExecutable() {
        return mIsOfflineExecutable;
    }

    /**
     * Called from onRun before the exception is rethrown, so it runs on every failed attempt,
     * including attempts later retried.
     */
    @Override
    protected void onFailure() {
        // Retrieve rest error
        RestError error = getError();

        // Offline execution is skipped for 401, 403 and a plain HTTP 404; every other failure,
        // including network and UNKNOWN errors, allows it.
        boolean canExecuteOffline = ! (HttpStatus.UNAUTHORIZED.equals(error.httpStatus) || HttpStatus.FORBIDDEN.equals(error.httpStatus));

        // An HTML 404 has kind HTTP_URL_NOT_FOUND, so it does not match here and still allows
        // offline execution.
        if (RestError.ErrorKind.HTTP.equals(error.kind) && HttpStatus.NOT_FOUND.equals(error.httpStatus)) {
            canExecuteOffline = false;
        }

        // Execute offline task in case of error and is offline executable only
        if (mIsOfflineExecutable && canExecuteOffline) {
            executeOffline();
        }
    }

    /**
     * Post an event to listeners
     *
     * @param event Event to post
     */
    protected void postEvent(QueryEvent event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // The retry decision is inherited. Clearing only on retry keeps the last error readable
        // once the job stops.
        RetryConstraint constraint = super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);

        // When retry after a failure, clean rest error result
        if (constraint.shouldRetry()) {
            clearError();
        }

        return constraint;
    }

}
