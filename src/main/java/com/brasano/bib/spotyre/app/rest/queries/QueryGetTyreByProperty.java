package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import org.apache.commons.lang3.time.DateUtils;
import com.brasano.model.entities.AxlePosition;
import com.brasano.observation.ObservationSet;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.observation.ObservationBatch;
import com.brasano.tid_api_rest_interface.rest.interfaces.ObservationService;
import com.brasano.tid_api_rest_interface.rest.interfaces.TyreService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Perform a query to get a tyre by one of its functional properties.
 */
public class QueryGetTyreByProperty extends AbstractAppQuery<Casing> {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = QueryGetTyreByProperty.class.getSimpleName();

    /*** Tyre's property names */
    public enum TyreProperty {
        /**
         * Each property carries the local database column used to find the tyre offline.
         */
        RFID("rfid"),
        TPMS("tpms");

        private String mLocalDbColmun;

        TyreProperty(final String localDbField) {
            mLocalDbColmun = localDbField;
        }
    }

    /**** Functional ID of the tyre */
    private final String mId;

    /*** Kind of property that identified the tyre */
    private final TyreProperty mTyreFuncId;

    /**** Has the query to retrieve/store the tyre's vehicle data */
    private boolean mHasToGetVehicle = true;
    /**
     * The observation history is fetched only for RFID lookups, whatever this flag says.
     */
    private boolean mHasToGetObsHisto = true;
    /**
     * When false, nothing is written locally: neither the result nor the placeholder casing for an
     * unknown RFID.
     */
    private boolean mHasToSaveResult = true;

    /**
     * Constructor.
     *
     * @param tyreFuncId The property of the tyre to identify it.
     * @param id         A tyre property value.
     */
    public QueryGetTyreByProperty(final TyreProperty tyreFuncId, final String id, final boolean hasToGetVehicle, final boolean hasToGetObsHisto) {
        // Saving the result is the default.
        this(tyreFuncId, id, hasToGetVehicle, hasToGetObsHisto, true);
    }

    /**
     * Constructor.
     *
     * @param tyreFuncId The property of the tyre to identify it.
     * @param id         A tyre property value.
     */
    public QueryGetTyreByProperty(final TyreProperty tyreFuncId, final String id, final boolean hasToGetVehicle, final boolean hasToGetObsHisto, final boolean hasToSave) {
        super(JobPriority.MEDIUM, false, true);

        // Both the property and its value are required to build the query.
        if ((null == tyreFuncId) || (id == null)) {
            throw new NullPointerException("Tyre property or value null on query GetTyreByProperty (%s)");
        } else {
            mTyreFuncId = tyreFuncId;
            mId = id;
            // if specified, store the way the vehicle associated with the tyre is loaded.
            mHasToGetVehicle = hasToGetVehicle;
            mHasToGetObsHisto = hasToGetObsHisto;
            mHasToSaveResult = hasToSave;
        }
    }

    /**
     * Build the GET parameters of the REST request to call.
     *
     * @param id The remote ID of the tyre.
     * @return A small map containing the parameters of the GET.
     */
    private Map<String, String> buildUrlObsParameters(final String id) {
        Map<String, String> params = new HashMap<>();
        Integer nbdyObsHisto = SharedPreferenceProvider.getInstance().getPreferences().getNbDayObsHistory(30);
        // The window starts that many days before now. With 30, the from date is 30 days ago.
        Date date = DateUtils.addDays(new Date(), -nbdyObsHisto);

        params.put("tyreIds", String.valueOf(id));
        if(date == null) {
            throw new NullPointerException("Param date must not be null");
        }

        // The formatter is set to UTC, so the Z pattern always prints +0000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        params.put("from", simpleDateFormat.format(date));
        params.put("inferred", "0");
        params.put("ap", StringUtils.join(new String[]{"obsSite", "obsVehicle"}, ","));
        return params;
    }


    /**
     * Build the GET parameters of the REST request to call.
     *
     * @return A small map containing the parameters of the GET.
     */
    private Map<String, String> buildUrlParameters() {
        Map<String, String> params = new HashMap<>();
        String ap = StringUtils.join(new String[]{"rfid", "tpms", "tms", "product"}, ",");
        // The vehicle is requested only for RFID lookups that asked for it. TPMS lookups never add
        // it.
        params.put("ap", (TyreProperty.RFID.equals(mTyreFuncId)) && mHasToGetVehicle ? String.format("%s,vehicle", ap) : ap);

        return params;
    }

    /*
     (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#copy()
     */
    @Override
    @SuppressWarnings("unchecked")
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryGetTyreByProperty(mTyreFuncId, mId, mHasToGetVehicle, mHasToGetObsHisto, mHasToSaveResult);
    }

    /*
     (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#execute()
     */
    @Override
    protected void execute() throws Exception {
        final Call<Tyre> request;
        Response<Tyre> response = null;

        switch (mTyreFuncId) {
            case RFID:
                request = getService(TyreService.class).getTyreByRfid(mId, buildUrlParameters());
                response = request.execute();
                break;

            case TPMS:
                request = getService(TyreService.class).getTyreByTpms(mId, buildUrlParameters());
                response = request.execute();
                break;
        }

        if (null != response) {
            mResultData = new Casing((Dto) response.body());
            mResultData.setLastSync(new Date());

            // A product-only answer carries no tyre identity. For an RFID lookup the scanned RFID
            // is set on it, so the saved casing can later be found offline by that column.
            if (mResultData.hasOnlyProduct()) {
                if (TyreProperty.RFID.equals(mTyreFuncId)) {
                    mResultData.setRfid(mId);
                }
            } else if (mResultData.isKnownTyre()) {

                // Get obs only for the rfid case
                if(TyreProperty.RFID.equals(mTyreFuncId) && mHasToGetObsHisto) {
                    // A failure while fetching observations is swallowed, so the tyre itself is
                    // still returned and saved.
                    try {
                        Call<ObservationBatch> reqObs = getService(ObservationService.class).getObservationsV2(buildUrlObsParameters(mResultData.getRemoteId()));
                        Response<ObservationBatch> resObs = reqObs.execute();

                        ObservationSet obsSet = ObservationSet.fromDtos(resObs.body().observations);
                        mResultData.addAllObs(obsSet, true);
                    } catch (Exception e) {
                        // The observation history is optional.
                    }
                }

                // Store
                if(mHasToSaveResult) {
                    // The vehicle and position are cleared around refreshLocalId. Whatever that
                    // call leaves on them is read as the locally stored vehicle and position, and
                    // then the server values are put back.
                    Vehicle saveVehicle = mResultData.getVehicle();
                    AxlePosition saveTyrePosition = mResultData.getPosition();
                    mResultData.setVehicle(null);
                    mResultData.setPosition(null);
                    mResultData.refreshLocalId();

                    Vehicle inBaseVehicle = mResultData.getVehicle();
                    AxlePosition inBaseTyrePosition = mResultData.getPosition();

                    mResultData.setVehicle(saveVehicle);
                    mResultData.setPosition(saveTyrePosition);

                    // A vehicle sent by the server is refreshed if it already has a local id, and
                    // saved as new otherwise.
                    if (null != saveVehicle) {
                        saveVehicle.refreshLocalId();
                        if (saveVehicle.getLocalId() != null) {
                            LocalRepository.refresh(saveVehicle);
                        } else {
                            LocalRepository.save(saveVehicle);
                        }
                    } else if (mResultData.getId() != null && inBaseVehicle != null) {
                        if (!mHasToGetVehicle) {
                            mResultData.setVehicle(inBaseVehicle);
                            // The server position wins over the stored one when present.
                            mResultData.setPosition(null != saveTyrePosition ? saveTyrePosition : inBaseTyrePosition);
                        } else {
                            mResultData.setVehicle(null);
                            mResultData.setPosition(null);
                        }
                    }
                }
            }

            if(mHasToSaveResult) {
                // This also runs for product-only and unknown casings, not only for known tyres.
                LocalRepository.save(mResultData);
            }
        }
    }

    /*
     (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#executeOffline()
     */
    @Override
    protected void executeOffline() {
        // Offline, the tyre is looked up by the column matching the property.
        if (null != mTyreFuncId.mLocalDbColmun) {
            mResultData = LocalRepository.getSingle(Casing.class, mTyreFuncId.mLocalDbColmun, mId);
            mSuccess = (null != mResultData) && !mResultData.isUnknown();
        }

        if (null == mResultData) {
            // An RFID not found locally gets a placeholder casing holding just that RFID.
            if (TyreProperty.RFID.equals(mTyreFuncId)) {
                mResultData = new Casing();
                mResultData.setRfid(mId);
                if (mHasToSaveResult) {
                    LocalRepository.save(mResultData);
                }

                mSuccess = false;
            }
        }

        mSuccess = mSuccess && (null != mResultData);
    }

    /**
     * Get the value of the tyre's property to find it.
     *
     * @return The searched tyre's property.
     */
    public String getPropertyValue() {
        return mId;
    }

    /**
     * Get the way the tyre has been find.
     *
     * @return The tyre's property by whom it has been
     * identified.
     */
    public TyreProperty getTyreProperty() {
        return mTyreFuncId;
    }

    /*
     * (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onFailure()
     */
    @Override
    protected void onFailure() {
        super.onFailure();

        // On failure, an RFID lookup without a result still leaves a placeholder casing with that
        // RFID in the local database.
        if (mHasToSaveResult && (null == mResultData) && (TyreProperty.RFID.equals(mTyreFuncId))) {
            mResultData = new Casing();
            mResultData.setRfid(mId);
            LocalRepository.save(mResultData);
        }

        mSuccess = false;
    }

    /**
     * Load the tyre from the local data base when no network is available.
     */
    @Override
    public void onNoNetwork() {
        executeOffline();
        // The locally found tyre, if any, is posted together with the network-unreachable error.
        postEvent(new TyreQueryEvent(this, mSuccess, getNetworkUnreachableError()));
    }

    /**
     * <p>
     * Query event to transmit in case of query success or failure. Here, in case of success, transmit the response
     * to GetTyreByProperty query just completed.
     * <p>
     */
    public final class TyreQueryEvent extends QueryEvent<QueryGetTyreByProperty> {

        /**
         * Constructor.
         *
         * @param result (in) The result of the query. The instance of QueryGetTyreByProperty on which was executed the query.
         * @param error  The outcoming error that has been encountered during the processing, if any.
         */
        public TyreQueryEvent(final QueryGetTyreByProperty result, final boolean success, final RestError error) {
            super(result, success, error);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onQueryFinish()
     */
    @Override
    protected void onQueryFinish() {
        postEvent(new TyreQueryEvent(this, mSuccess, getError()));
    }
}
