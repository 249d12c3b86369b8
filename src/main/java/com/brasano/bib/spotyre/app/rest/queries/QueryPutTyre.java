/*
 * Sends an edited tyre casing to the remote tyre service and merges the returned casing into the
 * local database, adding a RETREAD observation each time. execute surrounds the network call with
 * sync start and stop notices keyed by a UUID that belongs to this query instance. executeOffline
 * applies the same merge using the locally edited casing instead of a server reply. Outcomes are
 * posted as an Event: onQueryFinish sends the success flag and error, onNoNetwork sends a failure
 * with a network-unreachable error, and onFailure reports a sync failure for the same UUID.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.event.EventBase;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.Tread;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;

import java.util.UUID;

import retrofit2.Response;

public class QueryPutTyre extends AbstractAppQuery<Casing> {
    /**
     * Identifies this query's sync start, stop and failure notices so they can be paired.
     */
    private final UUID mUuid;
    private final Casing mCasingToUpdate;

    public QueryPutTyre(Casing mCasingToUpdate, boolean doPersist) {
        super(JobPriority.HIGH, doPersist, true, JOBS_POST_GROUP_ID, 0L);
        this.mCasingToUpdate = mCasingToUpdate;
        mUuid = UUID.randomUUID();
    }

    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // The copy keeps the same casing and persistence flag but gets a new UUID, so its sync
        // notices cannot be paired with the original's.
        return (QueryT) new QueryPutTyre(mCasingToUpdate, isPersistent());
    }

    @Override
    protected void execute() throws Exception {
        // The stop notice below is reached only if the call and the Casing construction do not
        // throw, so an exception leaves this start unmatched here.
        getNotificationProvider().notifySyncStart(mUuid);
        Tyre tyreDto = mCasingToUpdate.toDto();

        Response<Tyre> casingResp = getService(TyreService.class).updateTyre(tyreDto).execute();
        mResultData = new Casing(casingResp.body());
        getNotificationProvider().notifySyncStop(mUuid);


        // The local row is found by the remote id from the server reply; if none exists, the
        // server casing itself is saved as a new row.
        Casing localCasing = LocalRepository.getSingle(Casing.class, "remote_id", mResultData.getRemoteId());
        if(localCasing != null){
            localCasing.setTin(mResultData.getTin());
            localCasing.setSerialNumber(mResultData.getSerialNumber());
            localCasing.setBrand((Brand) mResultData.getBrand());
            localCasing.setTread((Tread) mResultData.getTread());
            // Unlike the other copied fields, the product comes from the requested casing rather
            // than from the server reply.
            localCasing.setProduct((Product) mCasingToUpdate.getProduct());
        } else {
            localCasing = mResultData;
        }
        //Add an observation :
        localCasing.addObs(new EventBase(ObservationAction.RETREAD,localCasing.getRemoteId(), IdentifierKind.ID));

        // A second run for the same casing appends another RETREAD observation before saving,
        // because nothing here checks for one already present.
        LocalRepository.save(localCasing);
    }

    @Override
    protected void executeOffline() {
        // Mirrors execute, but takes the lookup key and every field from the locally edited
        // casing, because no server reply exists offline.
        Casing localCasing = LocalRepository.getSingle(Casing.class, "remote_id", mCasingToUpdate.getRemoteId());
        if(localCasing != null){
            localCasing.setTin(mCasingToUpdate.getTin());
            localCasing.setSerialNumber(mCasingToUpdate.getSerialNumber());
            localCasing.setBrand((Brand) mCasingToUpdate.getBrand());
            localCasing.setTread((Tread) mCasingToUpdate.getTread());
            localCasing.setProduct((Product) mCasingToUpdate.getProduct());
        } else {
            localCasing = mCasingToUpdate;
        }
        //Add an observation :
        localCasing.addObs(new EventBase(ObservationAction.RETREAD,localCasing.getRemoteId(), IdentifierKind.ID));

        LocalRepository.save(localCasing);
    }

    public Casing getCasing() {
        return mCasingToUpdate;
    }

    @Override
    protected void onFailure() {
        SyncNotifier.getInstance().notifySyncFailure(mUuid, false);
    }

    @Override
    public void onNoNetwork() {
        postEvent(new Event(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new Event(this, mSuccess, getError()));
    }

    public final static class Event extends QueryEvent<QueryPutTyre> {
        public Event(QueryPutTyre query, boolean mSuccess, RestError mError) {
            super(query, mSuccess, mError);
        }
    }

}
