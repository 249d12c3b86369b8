/*
 * Downloads the tyre brand list from the reference service, converts each entry into a local
 * Brand, stores them all and keeps the list as the result. The offline and no-network hooks do
 * nothing, so they post no event; finishing posts a generic QueryEvent with the success flag and
 * error.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.tid_api_rest_interface.dto.catalog.Brand2;
import com.brasano.tid_api_rest_interface.rest.interfaces.ReferenceService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QueryGetBrands extends AbstractAppQuery<List<Brand>> {
    public QueryGetBrands() {
        super(JobPriority.MEDIUM, true, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT)new QueryGetBrands();
    }

    @Override
    protected void execute() throws Exception {
        Call<List<Brand2>>      callGetBrands       = getService(ReferenceService.class).getTyreBrands(EMPTY_PARAM_MAP);
        Response<List<Brand2>>  response            = callGetBrands.execute();
        List<Brand2>            brandsResponse      = response.body();
        mResultData = new ArrayList<Brand>();
        for (Brand2 brandToRegister : brandsResponse) {
            mResultData.add(new Brand(brandToRegister));
        }
        // An empty reply still reaches saveAll with an empty list, unlike the product query, which
        // skips the call.
        LocalRepository.saveAll(mResultData);
    }

    @Override
    protected void executeOffline() {
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new QueryEvent<>(this, mSuccess, getError()));
    }
}
