package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.model2.TyreEvent;
import com.brasano.tid_api_rest_interface.rest.v3.TyreEventService;

import java.util.Date;
import java.util.UUID;

/**
 * Query related to the post of a retread of a casing with a product
 */
public class QueryPostRetread extends AbstractAppQuery<Void> {

    //region ATTRIBUTES
    private static final UUID sUuid = UUID.randomUUID();
    private Casing mCasingToRetread;
    private Product mProductRetread;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pCasingToRetread the casing to retread
     * @param pProductRetread  the product of the retread
     */
    public QueryPostRetread(Casing pCasingToRetread, Product pProductRetread) {
        // Retry is enabled for this query (second argument true).
        super(JobPriority.XHIGH, true, false);

        this.mCasingToRetread = pCasingToRetread;
        this.mProductRetread = pProductRetread;
    }

    //endregion

    //region GETTER&SETTER
    public Casing getCasing() {
        return mCasingToRetread;
    }

    public Product getProduct() {
        return mProductRetread;
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryPostRetread(mCasingToRetread, mProductRetread);
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        // Both casing and product are required; if either is null the query completes without
        // calling the service or raising a notification.
        if ((mCasingToRetread != null) && (mProductRetread != null)) {
            TyreEvent event = new TyreEvent();
            // occurredAt is the time this run starts, which for a retried job can be later than
            // when the query was built.
            event.occurredAt = new Date();
            event.eventType = "RETREAD";
            // The event links product and tyre only by their remote ids.
            event.productUuid = mProductRetread.getRemoteId();
            event.tyreUuid = mCasingToRetread.getRemoteId();

            // sUuid is static, so all retread posts share one notification id.
            SyncNotifier.getInstance().notifySyncStart(sUuid);
            // A non-successful status only raises notifySyncFailure; no exception is thrown, so the
            // query itself still completes normally.
            try {
                if (getService(TyreEventService.class).createEvent(event).execute().isSuccessful()) {
                    SyncNotifier.getInstance().notifySyncStop(sUuid);
                } else {
                    SyncNotifier.getInstance().notifySyncFailure(sUuid, false);
                }
            } catch (Exception e) {
                SyncNotifier.getInstance().notifySyncFailure(sUuid, false);
                throw e;
            }
        }
    }

    @Override
    protected void executeOffline() {
        // Not handled
    }

    /**
     * No event is posted here, so RetreadEvent listeners hear nothing when the network is
     * unreachable.
     */
    @Override
    public void onNoNetwork() {
        // Not handled
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new RetreadEvent(this, mSuccess, getError()));
    }

    //endregion

    //region EVENT

    /**
     * Outcome of the call to the webservice. Contains :
     * - success : is the call successful ?
     * - error : the error if the call failed
     */
    public final class RetreadEvent extends QueryEvent<QueryPostRetread> {
        public RetreadEvent(QueryPostRetread pSource, boolean pSuccess, RestError pError) {
            super(pSource, pSuccess, pError);
        }
    }

    //endregion
}
