/*
 * Searches vehicles whose registration number or custom code contains a given text. Online, the
 * service receives both field names, one wildcarded value and an "ap" list of related data to
 * include, and the results are converted to Vehicle objects without being saved locally. Offline,
 * getLike runs over the immat and custom_code columns. A null or empty search text makes both
 * paths leave the result untouched. onNoNetwork always runs the offline search, and onQueryFinish
 * sorts the results before posting.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;
import com.brasano.tid_api_rest_interface.rest.interfaces.VehicleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class QuerySearchVehicles extends AbstractAppQuery<List<Vehicle>> {

    private String mSearchValue;

    public QuerySearchVehicles(String pSearchValue) {
        super(JobPriority.MEDIUM, false, true);
        this.mSearchValue = pSearchValue;
    }

    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QuerySearchVehicles(mSearchValue);
    }

    @Override
    protected void execute() throws Exception {
        if (StringUtils.isNotEmpty(mSearchValue)) {
            Map<String, String> map = buildUrlParameters();
            Response<List<Vehicle2>> lResp
                    = getService(VehicleService.class).getVehicles(map).execute();

            // Results are not written to LocalRepository, so an offline search only finds vehicles
            // stored by other code.
            mResultData = new ArrayList<>();
            for (Vehicle2 lDto : lResp.body()) {
                mResultData.add(new Vehicle(lDto));
            }
        }
    }

    @Override
    protected void executeOffline() {
        if (StringUtils.isNotEmpty(mSearchValue)) {
            mResultData = LocalRepository.getLike(Vehicle.class,
                    new String[]{"immat", "custom_code"},
                    new Object[]{mSearchValue, mSearchValue}, null, true);

            // Success is set even when no local vehicle matches, so an empty list is reported as a
            // successful search.
            mSuccess = true;
        }
    }

    @Override
    public void onNoNetwork() {
        // Always execute query in offline mode
        executeOffline();

        // Reports success whenever the offline search produced a list; with an empty search text,
        // this depends on any result data set earlier.
        postEvent(new Event(this, mResultData != null, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        if (mResultData != null) {
            Collections.sort(mResultData);
        }

        postEvent(new Event(this, mSuccess, getError()));
    }

    private Map<String, String> buildUrlParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("searchFields", StringUtils.join(new String[]{"registrationNumber", "customCode"}, ","));
        // One value is used for both fields, so "AB12" becomes "%AB12%" and matches either the
        // registration number or the custom code.
        map.put("searchValues", String.format("%%%s%%", mSearchValue));
        map.put("ap", StringUtils.join(new String[]{"axles", "alerts", "last_check", "groups", "locations"}, ","));

        return map;
    }

    public static final class Event extends QueryEvent<QuerySearchVehicles> {
        public Event(QuerySearchVehicles query, boolean success, RestError mError) {
            super(query, success, mError);
        }
    }
}
