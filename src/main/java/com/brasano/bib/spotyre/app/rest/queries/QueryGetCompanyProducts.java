/*
 * Fetches the company's tyre products, wraps each TyreProduct in a local Product, and stores the
 * list when it is not empty. It works only online: the offline and no-network hooks are empty, and
 * completion posts a generic QueryEvent with the success flag and error.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.tid_api_rest_interface.dto.product.TyreProduct;
import com.brasano.tid_api_rest_interface.rest.interfaces.ProductService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QueryGetCompanyProducts extends AbstractAppQuery<List<Product>> {
    public QueryGetCompanyProducts() {
        super(JobPriority.MEDIUM, true, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryGetCompanyProducts();
    }

    @Override
    protected void execute() throws Exception {
        Call<List<TyreProduct>>     callGetProducts = getService(ProductService.class).getProductsByCompany(EMPTY_PARAM_MAP);
        Response<List<TyreProduct>> response        = callGetProducts.execute();
        List<TyreProduct>           productsResponse= response.body();
        mResultData = new ArrayList<Product>();
        // One Product per returned TyreProduct, in reply order.
        for (TyreProduct product2Register : productsResponse) {
            mResultData.add(new Product(product2Register));
        }
        // An empty reply leaves mResultData as an empty list and makes no storage call.
        if (!mResultData.isEmpty()) {
            LocalRepository.saveAll(mResultData);
        }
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
