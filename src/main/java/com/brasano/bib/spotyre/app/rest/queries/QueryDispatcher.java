package com.brasano.bib.spotyre.app.rest.queries;

import android.content.Context;
import android.os.AsyncTask;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.network.NetworkUtil;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;

public final class QueryDispatcher {
    /**
     * Submits a query to job manager.
     * <ul>
     * <li> if the request requires network, only dispatched when network available</li>
     * <li> if the request is persisted, it is queued even without network</li>
     * <li> if the request can be executed offline, executes the local code now.</li>
     * </ul>
     */
    public static void submit(Context ctx, final AbstractAppQuery query) {
        // A null context or query is dropped silently, and no event is posted.
        if (ctx == null || query == null) {
            return;
        }
        final JobManager jobManager = JobManagerProvider.getInstance(ctx).jobManager;

        final NetworkUtil networkUtil = JobManagerProvider.getInstance(ctx).networkUtil;

        // Queries that need no network are always queued, whatever the network state.
        boolean blockingCall = !query.requiresNetwork();

        // Any status other than 0 counts as online here.
        if (blockingCall || networkUtil.getNetworkStatus(ctx) != 0) {
            jobManager.addJobInBackground(query);
        } else {
            // persist request
            if (query.isPersistent()) {
                // A query can be both queued here and run locally below.
                jobManager.addJobInBackground(query);
            }

            // execute request locally
            if (query.isOfflineExecutable()) {
                // executeOffline runs on a background thread. onNoNetwork runs in onPostExecute on
                // the main thread, only after it finishes.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        query.executeOffline();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        query.onNoNetwork();
                    }
                }.execute();
            } else {
                // When the query is not offline-executable, only the no-network callback fires.
                query.onNoNetwork();
            }
        }
    }
}
