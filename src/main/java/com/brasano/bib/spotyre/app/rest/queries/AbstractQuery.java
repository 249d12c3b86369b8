package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.tid_api_rest_interface.rest.retrofit.RetrofitException;

public abstract class AbstractQuery extends Job implements Comparable<AbstractQuery> {


    /**
     * Constant for default job tag
     */
    public static final String DEFAULT_JOB_TAG = "JOBS";



    /**
     * Is Job executed successfully
     */
    protected boolean mSuccess;


    /**
     * Job retrofit error result
     */
    protected RetrofitException mRetrofitError;

    /**
     * Job unexpected error result
     */
    protected Exception mUnexpectedError;

    /**
     * Constructor
     *
     * @param priority Job priority - higher is more important
     * @param persistent Is job persistent - persistent jobs are persisted on disk
     */
    protected AbstractQuery(JobPriority priority, boolean persistent) {
        // Every query requires network and carries DEFAULT_JOB_TAG; the priority is the enum's
        // numeric value.
        super(new Params(priority.value).setPersistent(persistent).addTags(DEFAULT_JOB_TAG).requireNetwork());
    }

    /**
     * Constructor
     *
     * @param priority Job priority - higher is more important
     * @param persistent Is job persistent - persistent jobs are persisted on disk
     * @param groupId Job group id
     * @param delay Job delay
     */
    protected AbstractQuery(JobPriority priority, boolean persistent, String groupId, long delay) {
        // Same as the other constructor, plus a group id and a first-run delay in milliseconds.
        super(new Params(priority.value).requireNetwork().setPersistent(persistent).addTags(DEFAULT_JOB_TAG).setGroupId(groupId).setDelayMs(delay));
    }

    /**
     * Executes job
     *
     * @throws Exception Exception in case of failure
     */
    protected abstract void execute() throws Exception;


    @Override
    public int compareTo(@NonNull AbstractQuery queryToCompare) {
        // Reversed comparison, so higher priority sorts first; for example HIGH (1000) comes
        // before MEDIUM (500).
        if (getPriority() < queryToCompare.getPriority()) {
            return 1;
        } else if (getPriority() == queryToCompare.getPriority()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Defines maximum retry count for given job
     *
     * @return Retry count
     */
    @Override
    protected int getRetryLimit() {
        // Upper bound handed to shouldReRunOnThrowable as maxRunCount; non-persistent jobs are
        // cancelled after the first failure regardless.
        return 20;
    }

    @Override
    public void onAdded() {
        // Do nothing : default implementation
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Do nothing : default implementation
    }

    /**
     * Failure handler, called when the job execution throws an exception.
     */
    protected abstract void onFailure();

    /**
     * Action to proceed if no network (connexion / network state is not satisfied)
     */
    public abstract void onNoNetwork();


    /**
     * Query finish handler, called once the job execution ends, whether it succeeded or not.
     */
    protected abstract void onQueryFinish();

    @Override
    public void onRun() throws Throwable {
        // Reset at each run so mSuccess reflects only the current attempt.
        mSuccess = false;

        try {
            execute();
            mSuccess = true;
        } catch (RetrofitException retrofitException) {
            mRetrofitError = retrofitException;
            // onFailure runs before the rethrow, so offline handling happens before the queue
            // decides whether to retry.
            onFailure();
            // Rethrowing hands the failure to the job queue, which then calls
            // shouldReRunOnThrowable.
            throw retrofitException;
        } catch (Exception e) {
            mUnexpectedError = e;
            onFailure();
            throw e;
        } finally {
            // Runs after onFailure on failure and after execute on success, so mSuccess is already
            // settled for this run.
            onQueryFinish();
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Non-persistent jobs never retry.
        RetryConstraint constraint = RetryConstraint.CANCEL;

        if (isPersistent()) {
            // Exponential backoff from a 300 ms base, growing with runCount.
            constraint = RetryConstraint.createExponentialBackoff(runCount, 300);

            // Determine custom constraint on retrofit error
            if (throwable instanceof RetrofitException) {
                RetrofitException retrofitException = (RetrofitException) throwable;

                if (retrofitException.kind == RetrofitException.Kind.HTTP) {
                    // Determine if http status requires a retry call
                    int statusCode = retrofitException.response.code();
                    String contentType = retrofitException.response.headers().get("Content-Type");
                    boolean isHtmlNotFound = statusCode == 404 && contentType != null && contentType.contains("text/html");

                    // HTTP below 500 is treated as final and cancelled, except an HTML 404, which
                    // keeps the backoff. For example, 400 cancels and 503 retries; non-HTTP
                    // failures also retry.
                    if (statusCode < 500 && !isHtmlNotFound) {
                        constraint = RetryConstraint.CANCEL;
                    }
                }
            }
        }

        return constraint;
    }

}
