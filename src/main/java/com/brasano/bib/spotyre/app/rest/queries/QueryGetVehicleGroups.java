/*
 * Downloads every vehicle group from the reference service, converts each into the local model and
 * replaces all stored groups with the new list. No query parameters are sent. The offline and
 * no-network handlers do nothing, and onQueryFinish posts a generic query event carrying the
 * success flag and error.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup;
import com.brasano.tid_api_rest_interface.rest.interfaces.ReferenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Retrieve the vehicle groups and store them locally.
 */
public class QueryGetVehicleGroups extends AbstractAppQuery<List<VehicleGroups>> {

	/**
	 * Constructor.
	 */
	public QueryGetVehicleGroups() {
		super(JobPriority.MEDIUM, true, false);
	}

	/*
	  (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#copy()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <QueryT extends AbstractAppQuery> QueryT copy() {
		// The query holds no state of its own, so a fresh instance is an exact copy.
		return (QueryT) new QueryGetVehicleGroups();
	}


	/*
      (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#execute()
	 */
	@Override
	protected void execute() throws Exception {

		final Call<List<VehicleGroup>> request;
		final Response<List<VehicleGroup>> response;

		// The service takes a parameter map; it is left empty, so no filter is applied.
		HashMap<String, String> params = new HashMap<>();

		request = getService(ReferenceService.class).getVehicleGroups(params);
		response = request.execute();

		// The result list is rebuilt on each run, so groups from an earlier run are never kept.
		mResultData = new ArrayList<>();
		for(VehicleGroup dto : response.body()) {
			mResultData.add(new VehicleGroups(dto));
		}

		// Deleting all rows before saving stops groups no longer returned from lingering. If the
		// request or a conversion throws first, this line is never reached and the stored groups
		// stay as they were.
		LocalRepository.deleteAll(VehicleGroups.class);
		LocalRepository.saveAll(mResultData);
	}

	/*
	  (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#executeOffline()
	 */
	@Override
	protected void executeOffline() {

	}

	/*
      (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onNoNetwork()
	 */
	@Override
	public void onNoNetwork() {
	}

	/*
	  (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onQueryFinish()
	 */
	@Override
	protected void onQueryFinish() {
		postEvent(new QueryEvent<>(this, mSuccess, getError()));
	}
}
