/*
 * Lazily builds one process-wide job queue setup and keeps the JobManager plus the NetworkUtil
 * taken from its configuration, which allows one to three consumers with load factor 3 and
 * keep-alive 120.
 */
package com.brasano.bib.spotyre.app.rest;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.network.NetworkUtil;

public class JobManagerProvider {

    private static volatile JobManagerProvider instance;

    public NetworkUtil networkUtil;
    public JobManager jobManager;


    private JobManagerProvider(Context context) {
        if (context != null) {
            Configuration configuration = new Configuration.Builder(context)
                    .minConsumerCount(1)
                    .maxConsumerCount(3)
                    .loadFactor(3)
                    .consumerKeepAlive(120)
                    .build();
            networkUtil = configuration.getNetworkUtil();
            jobManager = new JobManager(configuration);
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; the context matters
     * only on that first call, and a null context there leaves both fields null.
     */
    public static JobManagerProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (JobManagerProvider.class){
                if (instance == null) {
                    instance = new JobManagerProvider(context);
                }
            }

        }

        return instance;
    }

}
