/*
 * Fetches locations filtered by the given activities, converts each returned Site into a Location,
 * and stores them, optionally clearing every stored Location first. buildUrlParameters turns the
 * activities into the single request parameter. Offline there is nothing to do; without a network
 * a failed LocationsEvent is posted, and on finish the event carries the success flag and error.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.a.c.Site;
import com.brasano.tid_api_rest_interface.rest.interfaces.LocationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class QueryGetLocations extends AbstractAppQuery<List<Location>> {
    private       String[]  mActivities;
    /**
     * When true, all stored Location rows are deleted before the new ones are saved.
     */
    private       boolean   mClearBeforeSave = false;

    public QueryGetLocations(boolean pClearBeforeSave, String... pLocationActivities) {
        super(JobPriority.MEDIUM, true, false);
        mActivities      = pLocationActivities;
        mClearBeforeSave = pClearBeforeSave;
    }

    public QueryGetLocations(String... pLocationActivities) {
        this(false, pLocationActivities);
    }

    /**
     * Activities {"a", "b"} become act=a,b; with none given the map stays empty and no filter is
     * sent.
     */
    private Map<String, String> buildUrlParameters() {
        Map<String, String> result = new HashMap<String, String>();
        if (ArrayUtils.isNotEmpty(mActivities)) {
            result.put("act", StringUtils.join(mActivities, ","));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // The copy keeps the original activities and the clear flag.
        return (QueryT)new QueryGetLocations(mClearBeforeSave, mActivities);
    }

    @Override
    protected void execute() throws Exception {
        Call<List<Site>>     callGetLocations = getService(LocationService.class).getLocations(buildUrlParameters());
        Response<List<Site>> response         = callGetLocations.execute();
        List<Site>           locationsResponse= response.body();
        // Each Site becomes one Location, in reply order.
        Collection<Location> mLocations       = CollectionUtils.collect(locationsResponse, new Transformer() {

            @Override
            public Object transform(Object pObject) {
                Site site2Register = (Site)pObject;
                return new Location(site2Register);
            }

        });

        mResultData = new ArrayList<Location>(mLocations);
        // Deletion happens only after the call has returned and been converted, so a call that
        // throws leaves the stored locations untouched.
        if (mClearBeforeSave) {
            LocalRepository.deleteAll(Location.class);
        }
        LocalRepository.saveAll(mResultData);
    }

    @Override
    protected void executeOffline() {
    }

    /**
     * Always reports failure, since no offline data is read.
     */
    @Override
    public void onNoNetwork() {
        postEvent(new LocationsEvent(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new LocationsEvent(this, mSuccess, getError()));
    }

    /**
     * As a non-static inner class, each instance also holds a reference to the QueryGetLocations
     * that created it.
     */
    public final class LocationsEvent extends QueryEvent<QueryGetLocations> {

        public LocationsEvent(final QueryGetLocations query, final boolean success, final RestError error) {
            super(query, success, error);
        }

    }
}
