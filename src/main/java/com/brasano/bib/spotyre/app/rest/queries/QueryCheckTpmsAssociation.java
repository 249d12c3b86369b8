/*
 * Checks a list of scanned TPMS devices against the server and reports the first whose id the
 * server does not know. execute sorts the list, collects the non-empty ids and looks each one up
 * in turn: a 404 stores that id as the result and stops, 401 aborts the job, and other failures
 * are logged and skipped. Listeners learn the outcome from a CheckResultEvent posted after each
 * run or when no network is available.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import android.util.Log;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;
import com.brasano.tid_api_rest_interface.rest.retrofit.RetrofitException;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class QueryCheckTpmsAssociation extends AbstractAppQuery<String> {

    private static final String LOG_TAG = QueryCheckTpmsAssociation.class.getSimpleName();

    private final List<DeviceResponse> mTpmsResponseToCheck;


    public final class CheckResultEvent extends QueryEvent<QueryCheckTpmsAssociation> {
        public CheckResultEvent(QueryCheckTpmsAssociation query, boolean success, RestError error) {
            super(query, success, error);
        }
    }

    public QueryCheckTpmsAssociation(List<DeviceResponse> tpmsResponseToCheck) {
        // The job is not persistent, so the inherited retry rule cancels rather than retries after
        // a thrown error.
        super(JobPriority.MEDIUM, false, false);
        mTpmsResponseToCheck = tpmsResponseToCheck;
    }

    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // The copy shares the same list object, so sorting in either instance reorders both.
        return (QueryT) new QueryCheckTpmsAssociation(mTpmsResponseToCheck);
    }

    @Override
    protected void execute() throws Exception {
        if (CollectionUtils.isNotEmpty(mTpmsResponseToCheck)) {
            // Sorts the caller's list in place; the order decides which id is reported when
            // several are unknown.
            Collections.sort(mTpmsResponseToCheck);

            List<String> tpmsIds = new ArrayList<>();

            for (DeviceResponse response : mTpmsResponseToCheck) {
                if (StringUtils.isNotEmpty(response.id)) {
                    tpmsIds.add(response.id);
                }
            }

            String.format("TPMS to check : %s", tpmsIds.toString());


            // Check each tpms, as soon as one tpms is not found, stop check
            for (String tpmsId : tpmsIds) {
                try {
                    ((TyreService) getService(TyreService.class)).getTyreByTpms(tpmsId, EMPTY_PARAM_MAP).execute();
                } catch (RetrofitException exception) {
                    RestError error  = new RestError(exception);
                    // An HTML 404 whose body failed to parse has kind HTTP_URL_NOT_FOUND, so it is
                    // logged and skipped rather than taken as missing.
                    if (RestError.ErrorKind.HTTP.equals(error.kind) && HttpStatus.NOT_FOUND.equals(error.httpStatus)) {
                        mResultData = tpmsId;

                        break;
                    } else if (HttpStatus.UNAUTHORIZED.equals(error.httpStatus)) {
                        // Rethrowing ends the loop and lets onRun record the error and fail the
                        // job.
                        throw exception;
                    } else {
                        Log.e(LOG_TAG, String.format("TPMS %s check failed. Consider it as not available", tpmsId), exception);
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, String.format("TPMS %s check failed. Consider it as not available", tpmsId), e);
                }
            }
        }
    }

    @Override
    protected void executeOffline() {
        // Not implemented
    }

    @Override
    public void onNoNetwork() {
        postEvent(new CheckResultEvent(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        // Runs from the finally block of onRun; on success getError returns null, and getResult is
        // null when every id was found.
        postEvent(new CheckResultEvent(this, mSuccess, getError()));
    }
}
