package com.brasano.bib.spotyre.app.rest.queries;

import android.support.annotation.Nullable;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.event.MountOnVehicleEvent;
import com.brasano.event.model.IdentifierKind;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * POST tyre
 */
public class QueryPostTyre extends AbstractAppQuery<Casing> {

    //region ATTRIBUTES
    private final UUID mUuid;

    private Casing mTyreToCreate;
    // mount tyre
    private ObservationSample mMountPosition;
    /**
     * Observations to post once the tyre exists; execute may append the mount event to this list.
     */
    private List<Observation> mObservationToSendAfterCreate;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pTyreToCreate -the tyre to create
     */
    public QueryPostTyre(Casing pTyreToCreate) {
        this(pTyreToCreate, true);
    }


    /**
     * Default constructor
     *
     * @param pTyreToCreate -the tyre to create
     */
    public QueryPostTyre(Casing pTyreToCreate, @Nullable ObservationSample pMountPosition, @Nullable List<Observation> pObservationsToSend) {
        this(pTyreToCreate, pMountPosition, pObservationsToSend, true);
    }

    /**
     * Default constructor
     *
     * @param pTyreToCreate - the tyre to create
     */
    public QueryPostTyre(Casing pTyreToCreate, @Nullable ObservationSample pMountPosition, @Nullable List<Observation> pObservationsToSend, boolean pRetry) {
        this(pTyreToCreate, pRetry);

        mMountPosition = pMountPosition;
        // Only a list for which CollectionUtils.isNotEmpty holds is kept; otherwise the field stays null.
        mObservationToSendAfterCreate = CollectionUtils.isNotEmpty(pObservationsToSend) ? pObservationsToSend : null;
    }

    /**
     * Default constructor
     *
     * @param pTyreToCreate -the tyre to create
     */
    public QueryPostTyre(Casing pTyreToCreate, boolean pRetry) {
        // Same post group as QueryPostObservations, at XHIGH priority.
        super(JobPriority.XHIGH, pRetry, true, JOBS_POST_GROUP_ID, 0);

        mTyreToCreate = pTyreToCreate;
        mUuid = UUID.randomUUID();
    }

    //endregion

    //region GETTER&SETTER

    public Casing getTyreToCreate() {
        return mTyreToCreate;
    }

    public ObservationSample getMountPosition() {
        return mMountPosition;
    }

    public List<Observation> getObservationToSendAfterCreate() {
        return mObservationToSendAfterCreate;
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // The copy passes through the four-argument constructor, so it draws a new mUuid.
        return (QueryT) new QueryPostTyre(mTyreToCreate, mMountPosition, mObservationToSendAfterCreate, isPersistent());
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        if (mTyreToCreate != null) {
            // notify
            getNotificationProvider().notifySyncStart(mUuid);

            Call<com.brasano.tid_api_rest_interface.a.b.Tyre> oCall = getService(TyreService.class).createTyre(mTyreToCreate.toDto());
            Response<com.brasano.tid_api_rest_interface.a.b.Tyre> response = oCall.execute();

            // The result is built from the response; the product is restored from the request tyre
            // below and wrapped as Product when it is not one already.
            mResultData = new Casing(response.body());

            // manage product
            Tyre product = mTyreToCreate.getProduct();
            if (product != null) {
                mResultData.setProduct(product instanceof Product ? (Product) product : new Product(product));
            }

            // manage synchro date
            mResultData.setLastSync(new Date());

            // local save
            LocalRepository.save((Persistable) mResultData);

            // mount position ?
            // if yes, add it to the observations queue
            if (mMountPosition != null) {
                if (mObservationToSendAfterCreate == null) {
                    mObservationToSendAfterCreate = new ArrayList<>();
                }

                // The mount event needs the remote id the platform has just assigned, which is why
                // it is built only after creation.
                MountOnVehicleEvent mountEvent = new MountOnVehicleEvent(
                        mResultData.getRemoteId(),
                        IdentifierKind.ID,
                        mMountPosition.value,
                        mMountPosition.kind,
                        mMountPosition.start,
                        mMountPosition.end);

                mObservationToSendAfterCreate.add(mountEvent);
            }

            // dispatch observations
            if (CollectionUtils.isNotEmpty(mObservationToSendAfterCreate)) {
                // Observations go out as a separate XHIGH job, so a failure there does not undo
                // the tyre already saved locally.
                QueryPostObservations query = new QueryPostObservations(JobPriority.XHIGH, mObservationToSendAfterCreate);
                QueryDispatcher.submit(getApplicationContext(), query);
            }
        }
    }

    @Override
    protected void executeOffline() {
        // In case of an offline mode, the tyre is saved into the local database

        mResultData = mTyreToCreate;

        // save position locally
        AxlePosition position = mTyreToCreate.getPosition();
        // mResultData is the very casing passed in, so these setters change the caller's object
        // too. Position and product are converted to the local types; instances already of those
        // types are left as they are.
        if ((position != null) && !(position instanceof Position)) {
            mResultData.setPosition(new Position(position));
        }

        // save product locally
        Tyre product = mTyreToCreate.getProduct();
        if ((product != null) && !(product instanceof Product)) {
            mResultData.setProduct(new Product(product));
        }

        // save locally
        LocalRepository.save((Persistable) mResultData);
    }

    @Override
    public void onNoNetwork() {
        // Success here means only that a result exists, for example after executeOffline saved the
        // tyre locally.
        postEvent(new TyreEvent(this, mResultData != null, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        // notifySyncStop runs on every finish, success or failure, against the mUuid used by
        // notifySyncStart in execute.
        getNotificationProvider().notifySyncStop(mUuid);

        postEvent(new TyreEvent(this, mSuccess, getError()));
    }

    //endregion

    //region EVENT

    /**
     * Outcome of the call to the webservice. Contains :
     * - success : is the call successful ?
     * - error : the error if the call failed
     */
    public static final class TyreEvent extends QueryEvent<QueryPostTyre> {
        public TyreEvent(QueryPostTyre pSource, boolean pSuccess, RestError pError) {
            super(pSource, pSuccess, pError);
        }
    }

    //endregion
}
