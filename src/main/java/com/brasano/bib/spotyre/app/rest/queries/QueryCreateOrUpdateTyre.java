/*
 * Sends a tyre casing to the REST service as a create or an update, merges the server reply with
 * locally held data, stores the result, and queues follow-up observations to post afterwards.
 * execute makes the call, fillResult merges the reply, and for a new tyre placed on a vehicle
 * generateMountObservations adds unmount, out-of-company and mount events. isTpmsDissociate
 * decides whether the stored TPMS value is cleared. executeOffline applies the same edits to local
 * storage alone. Generated observations share one Date that is advanced 50 ms after each, so each
 * gets a distinct, increasing timestamp.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.Nullable;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.Tread;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationType;
import com.brasano.event.AssociationEvent;
import com.brasano.event.EventBase;
import com.brasano.event.MountOnVehicleEvent;
import com.brasano.event.TyreStatusReading;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Response;

public class QueryCreateOrUpdateTyre extends AbstractAppQuery<Casing> {
    /**
     * Fixed at construction; selects createTyre over updateTyre, the branch taken in fillResult
     * and executeOffline, and whether mount events are generated.
     */
    private final boolean                   mIsCreation;
    private       Casing                    mTyreToCreateOrUpdate;
    /**
     * Observations posted in one batch after the tyre call; stays null until a non-empty list is
     * given or generateMountObservations creates it.
     */
    private       ArrayList<Observation>    mObservationToSendAfter;

    public QueryCreateOrUpdateTyre(Casing pTyre) {
        super(JobPriority.XHIGH, true, true, JOBS_POST_GROUP_ID, 0L);
        mTyreToCreateOrUpdate = pTyre;
        // A null tyre gives false, a tyre without a remote id gives true, and one with a remote id
        // gives false.
        mIsCreation = (mTyreToCreateOrUpdate == null ? false : (mTyreToCreateOrUpdate.getRemoteId() == null ? true : false));
    }

    public QueryCreateOrUpdateTyre(Casing pTyre, @Nullable ArrayList<Observation> pObservationsToSendAfterTyreCreation) {
        this(pTyre);

        // A null or empty list is not kept, so unless mount events are generated the later
        // isNotEmpty check skips posting.
        if (CollectionUtils.isNotEmpty(pObservationsToSendAfterTyreCreation)) {
            mObservationToSendAfter = pObservationsToSendAfterTyreCreation;
        }
    }

    /**
     * Merges mResultData, which holds the server reply, with the request or the stored casing and
     * writes the merged casing back to mResultData; it must run before generateMountObservations
     * reads the result's remote id.
     */
    private void fillResult() {
        Casing     fullTyre     = null;
        Casing     tyreResponse = null;
        Brand      brand        = null;
        Tread      tread        = null;
        Product    product      = null;
        String     tpms         = null;
        if (mIsCreation) {
            fullTyre = mResultData;
            Tyre pPneuProduit = mTyreToCreateOrUpdate.getProduct();
            if (pPneuProduit != null) {
                // A plain Tyre product is wrapped in a Product so the casing holds the app model
                // type.
                product = (pPneuProduit instanceof Product ? (Product)pPneuProduit : new Product(pPneuProduit));
                fullTyre.setProduct(product);
            }
            // Creation path: the reply object is kept and the request's observations are copied
            // onto it, with the flag true here and false in the update path.
            fullTyre.addAllObs(mTyreToCreateOrUpdate.getObservations(), true);
        }
        else {
            // Update path: the stored casing with the same remote id is the base; if none is
            // stored, fullTyre stays null and mResultData becomes null, which execute handles by
            // rebuilding from the reply.
            fullTyre = LocalRepository.getSingle(Casing.class, "remote_id", mResultData.getRemoteId());
            if (fullTyre != null) {
                tyreResponse = mResultData;

                // TIN and serial number always come from the reply, brand and product from the
                // request, and tread and TPMS from the reply but only when the request carried
                // them.
                fullTyre.setTin(tyreResponse.getTin());
                fullTyre.setSerialNumber(tyreResponse.getSerialNumber());
                if (mTyreToCreateOrUpdate.getBrand() != null) {
                    brand = (Brand)mTyreToCreateOrUpdate.getBrand();
                }
                if (brand != null) {
                    fullTyre.setBrand(brand);
                }
                if (mTyreToCreateOrUpdate.getTread() != null) {
                    tread = (Tread)mResultData.getTread();
                    fullTyre.setTread(tread);
                }
                if (mTyreToCreateOrUpdate.getProduct() != null) {
                    product = (Product)mTyreToCreateOrUpdate.getProduct();
                    fullTyre.setProduct(product);
                }
                if (mTyreToCreateOrUpdate.getTpms() != null) {
                    tpms = mResultData.getTpms();
                    fullTyre.setTpms(tpms);
                }
                // A TPMS dissociation among the request's observations clears the TPMS even if one
                // was just copied from the reply.
                if ((mTyreToCreateOrUpdate.getObservations() != null) && (!mTyreToCreateOrUpdate.getObservations().isEmpty()) && isTpmsDissociate()) {
                    fullTyre.setTpms(null);
                }
                fullTyre.addAllObs(mTyreToCreateOrUpdate.getObservations(), false);
            }
        }
        mResultData = fullTyre;
    }

    /**
     * Needs mResultData to hold the reply with its remote id. Worked example with start time T and
     * an old casing that has a remote id and a company id set: unmount at T, out-of-company at
     * T+50, mount at T+100, and pLastTyreDoneAt ends at T+150.
     */
    private MountOnVehicleEvent generateMountObservations(Vehicle pVehicle, AxlePosition pTyrePosition, Date pLastTyreDoneAt) {
        if (mObservationToSendAfter == null) {
            mObservationToSendAfter = new ArrayList<Observation>();
        }
        // Any casing already at the position is taken off the vehicle; events are only emitted for
        // it when it has a remote id.
        Casing oldCasing = pVehicle.removeTyre(pTyrePosition);
        if ((oldCasing != null) && (oldCasing.getRemoteId() != null)) {
            // Each event gets its own Date copy, so the later increaseDoneAt calls do not shift
            // its time.
            Observation umount = new EventBase(ObservationAction.UMOUNT_FROM_VEHICLE, oldCasing.getRemoteId(), IdentifierKind.ID, new Date(pLastTyreDoneAt.getTime()));
            mObservationToSendAfter.add(umount);
            increaseDoneAt(pLastTyreDoneAt);

            String companyId = SharedPreferenceProvider.getInstance().getPreferences().getCompanyId();
            if (companyId != null) {
                Observation outOfCompany = new TyreStatusReading(ObservationAction.OUT_OF_COMPANY, oldCasing.getRemoteId(), IdentifierKind.ID, new Date(pLastTyreDoneAt.getTime()), companyId, IdentifierKind.ID);
                mObservationToSendAfter.add(outOfCompany);
                increaseDoneAt(pLastTyreDoneAt);
            }
            // The displaced casing is also deleted from local storage by its local id.
            if (oldCasing.getId() != null) {
                LocalRepository.delete(Casing.class, "_id", oldCasing.getId());
            }
        }
        // Returned so execute can also attach the mount event to the new casing's own
        // observations.
        MountOnVehicleEvent mount = new MountOnVehicleEvent(mResultData.getRemoteId(), IdentifierKind.ID, new Date(pLastTyreDoneAt.getTime()), pVehicle.getId(), IdentifierKind.ID, pTyrePosition.getAxleIndex(), pTyrePosition.getIndexOnAxle());
        increaseDoneAt(pLastTyreDoneAt);
        mObservationToSendAfter.add(mount);

        return mount;
    }

    /**
     * Mutates the caller's Date in place, which is how the advance reaches execute's
     * lastTyreDoneAtFirtsArray.
     */
    private void increaseDoneAt(Date pLastTyreDoneAt) {
        pLastTyreDoneAt.setTime(pLastTyreDoneAt.getTime() + 50);
    }

    /**
     * True for an update whose request has no brand, product, TIN, TPMS or serial number but has
     * observations; execute then skips the network tyre call and only merges observations into the
     * stored casing.
     */
    private boolean isOnlyUpdateObservations() {
        return ((mTyreToCreateOrUpdate != null) && (!mIsCreation) && (mTyreToCreateOrUpdate.getBrand() == null) && (mTyreToCreateOrUpdate.getProduct() == null) && (mTyreToCreateOrUpdate.getTin() == null) && (mTyreToCreateOrUpdate.getTpms() == null) && (mTyreToCreateOrUpdate.getSerialNumber() == null) && (!mTyreToCreateOrUpdate.getObservations().isEmpty()));
    }

    private boolean isTpmsDissociate() {
        boolean                     result      = false;
        // Only DISSOCIATE observations are checked; each is cast to AssociationEvent and the loop
        // stops at the first whose association type is TPMS.
        List<Observation>           obsDissoc   = mTyreToCreateOrUpdate.getObservations().getByType(new ObservationType[]{ObservationAction.DISSOCIATE});
        if (CollectionUtils.isNotEmpty(obsDissoc)) {
            Iterator<Observation>   it          = obsDissoc.iterator();
            AssociationEvent        dissoc      = null;
            while (it.hasNext()) {
                dissoc = (AssociationEvent)it.next();
                if (IdentifierType.TPMS.equals(dissoc.getAssociationType())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The copy is built from the same casing and the same observation list object, so anything
     * generateMountObservations already added to that list is carried over.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT)new QueryCreateOrUpdateTyre(mTyreToCreateOrUpdate, mObservationToSendAfter);
    }

    @Override
    protected void execute() throws Exception {
        if (mTyreToCreateOrUpdate != null) {
            // Both Dates hold the start time; lastTyreDoneAtFirtsArray is advanced by generated
            // events while mLastObsDoneAt stays fixed as the cutoff for older observations.
            final Date lastTyreDoneAtFirtsArray       = new Date();
            final Date mLastObsDoneAt                 = new Date(lastTyreDoneAtFirtsArray.getTime());
            Call<com.brasano.tid_api_rest_interface.a.b.Tyre> tyreCall = null;
            Response<com.brasano.tid_api_rest_interface.a.b.Tyre> response = null;
            if (!isOnlyUpdateObservations()) {
                if (mIsCreation) {
                    tyreCall = getService(TyreService.class).createTyre(mTyreToCreateOrUpdate.toDto());
                }
                else {
                    tyreCall = getService(TyreService.class).updateTyre(mTyreToCreateOrUpdate.toDto());
                }
                // A synchronous Retrofit call; any exception propagates out of execute.
                response = tyreCall.execute();
                mResultData = new Casing(response.body());
                // On an update with no locally stored casing, fillResult leaves mResultData null.
                fillResult();

                Vehicle vehicle = mTyreToCreateOrUpdate.getVehicle();
                AxlePosition tyrePosition = mTyreToCreateOrUpdate.getPosition();
                // Only a new tyre with both a vehicle and a position is mounted through putTyre;
                // every other case is saved directly.
                if ((mIsCreation) && (vehicle != null) && (tyrePosition != null)) {
                    mResultData.addObs(generateMountObservations(vehicle, tyrePosition, lastTyreDoneAtFirtsArray));
                    vehicle.putTyre(tyrePosition, mResultData);
                }
                else {
                    // Rebuilds from the reply when the update found no local casing, so something
                    // is still saved.
                    if (mResultData == null) {
                        mResultData = new Casing(response.body());
                        mResultData.addAllObs(mTyreToCreateOrUpdate.getObservations(), false);
                    }
                    LocalRepository.save(mResultData);
                }
            }
            else if (mTyreToCreateOrUpdate.getRemoteId() != null) {
                // Observation-only update: observations are merged into the stored casing, and
                // nothing is saved if no casing is stored.
                mResultData = LocalRepository.getSingle(Casing.class, "remote_id", mTyreToCreateOrUpdate.getRemoteId());
                if (mResultData != null) {
                    mResultData.addAllObs(mTyreToCreateOrUpdate.getObservations(), false);
                    if ((mTyreToCreateOrUpdate.getObservations() != null) && (!mTyreToCreateOrUpdate.getObservations().isEmpty()) && isTpmsDissociate()) {
                        mResultData.setTpms(null);
                    }
                    LocalRepository.save(mResultData);
                }
            }

            // Patches the queued observations, then posts them as one QueryPostObservations job.
            if (CollectionUtils.isNotEmpty(mObservationToSendAfter)) {
                for (Observation obs : mObservationToSendAfter) {
                    // An ID-kind observation with an empty subject is pointed at the result's
                    // remote id.
                    if ((IdentifierKind.ID.equals(obs.getSubjectKind())) && ("".equals(obs.getSubject()))) {
                        obs.setSubject(mResultData.getRemoteId(), IdentifierKind.ID);
                    }
                    // Observations dated before this run started are moved to the current value of
                    // lastTyreDoneAtFirtsArray; in the generateMountObservations example that is
                    // T+150, later than every generated event, which keep their own times.
                    if (obs.getTimestamp().before(mLastObsDoneAt)) {
                        obs.setTimestamp(lastTyreDoneAtFirtsArray);
                    }
                    // A queued TPMS dissociation also clears and saves the result's TPMS.
                    if (obs instanceof AssociationEvent) {
                        AssociationEvent assoc = (AssociationEvent)obs;
                        if ((IdentifierType.TPMS.equals(assoc.getAssociationType())) && (ObservationAction.DISSOCIATE.equals(assoc.getType()))) {
                            mResultData.setTpms(null);
                            LocalRepository.save(mResultData);
                        }
                    }
                }
                // Sorted by the observations' natural order, then reversed before submission.
                Collections.sort(mObservationToSendAfter);
                Collections.reverse(mObservationToSendAfter);
                QueryDispatcher.submit(getApplicationContext(), new QueryPostObservations(JobPriority.XHIGH, mObservationToSendAfter));
            }
        }
    }

    /**
     * Applies the request to local storage without a server call: a new tyre is stored as given,
     * and an update is merged field by field into the stored casing.
     */
    @Override
    protected void executeOffline() {
        Vehicle                 vehicle       = null;
        AxlePosition            tyrePosition  = null;
        if (mIsCreation) {
            mResultData    = mTyreToCreateOrUpdate;
            vehicle        = mTyreToCreateOrUpdate.getVehicle();
            tyrePosition   = mTyreToCreateOrUpdate.getPosition();
            if ((vehicle != null) && (tyrePosition != null)) {
                vehicle.putTyre(tyrePosition, mResultData);
            }
            else {
                LocalRepository.save(mResultData);
            }
        }
        else {
            // A remote id is needed to find the stored casing; otherwise mResultData keeps
            // whatever it held.
            if ((mTyreToCreateOrUpdate != null) && (mTyreToCreateOrUpdate.getRemoteId() != null)) {
                mResultData = LocalRepository.getSingle(Casing.class, "remote_id", mTyreToCreateOrUpdate.getRemoteId());
            }
            if (mResultData != null) {
                if (mTyreToCreateOrUpdate.getTin() != null) {
                    mResultData.setTin(mTyreToCreateOrUpdate.getTin());
                }
                // A TPMS value in the request wins; only when none is given does a TPMS
                // dissociation clear it.
                if (mTyreToCreateOrUpdate.getTpms() != null) {
                    mResultData.setTpms(mTyreToCreateOrUpdate.getTpms());
                }
                else if ((mTyreToCreateOrUpdate.getObservations() != null) && (!mTyreToCreateOrUpdate.getObservations().isEmpty()) && isTpmsDissociate()) {
                    mResultData.setTpms(null);
                }
                if (mTyreToCreateOrUpdate.getSerialNumber() != null) {
                    mResultData.setSerialNumber(mTyreToCreateOrUpdate.getSerialNumber());
                }
                if (mTyreToCreateOrUpdate.getBrand() != null) {
                    mResultData.setBrand((Brand)mTyreToCreateOrUpdate.getBrand());
                }
                if (mTyreToCreateOrUpdate.getTread() != null) {
                    mResultData.setTread((Tread)mTyreToCreateOrUpdate.getTread());
                }
                // A product also sets the brand from the product's brand, replacing any brand set
                // just above.
                if (mTyreToCreateOrUpdate.getProduct() != null) {
                    mResultData.setProduct((Product)mTyreToCreateOrUpdate.getProduct());
                    mResultData.setBrand((Brand)mTyreToCreateOrUpdate.getProduct().getBrand());
                }
                mResultData.addAllObs(mTyreToCreateOrUpdate.getObservations(), false);
            }
            else {
                // With no stored casing, the request itself is saved as the result.
                mResultData = mTyreToCreateOrUpdate;
            }
            LocalRepository.save(mResultData);
        }
    }

    /**
     * Success here means a result object exists, not that the server answered.
     */
    @Override
    public void onNoNetwork() {
        postEvent(new CreateOrUpdateTyreEvent(this, mResultData != null, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new CreateOrUpdateTyreEvent(this, mSuccess, getError()));
    }

    /**
     * Posted on finish and when there is no network, pairing this query with the success flag and
     * error.
     */
    public static final class CreateOrUpdateTyreEvent extends QueryEvent<QueryCreateOrUpdateTyre> {

        public CreateOrUpdateTyreEvent(final QueryCreateOrUpdateTyre query, final boolean success, final RestError error) {
            super(query, success, error);
        }

    }

}
