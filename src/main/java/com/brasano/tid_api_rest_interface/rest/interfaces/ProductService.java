/*
 * Declares product endpoints typed mostly with TyreProduct. They cover list, get, create, update
 * and count, plus lookups scoped by site or company. A second group handles product parameters in
 * bulk, in both full and last variants. Each method returns an unexecuted Call, and filter maps
 * are expanded into query parameters.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.dto.product.TyreProduct;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ProductService {


    @GET("/products")
    Call<List<TyreProduct>> getProducts(@QueryMap Map<String, String> filters);

    /**
     * Unlike most lookups by id in these interfaces, takes no filters map, so only the id reaches
     * the server.
     */
    @GET("/products/{id}")
    Call<TyreProduct> getProductById(@Path("id") String id);

    @POST("/products")
    Call<TyreProduct> createProduct(@Body TyreProduct product);

    @PUT("/products")
    Call<TyreProduct> updateProduct(@Body TyreProduct product);

    /**
     * Looks a product up by the cai path value instead of an id, still returning a TyreProduct.
     */
    @GET("/products/datahub/{cai}")
    Call<TyreProduct> getDatahubProductByCai(@Path("cai") String cai);

    @GET("/products/count")
    Call<Object> countProducts(@QueryMap Map<String, String> filters);

    /**
     * Products by site come back untyped as List<Object>, while products by company below are
     * typed as TyreProduct.
     */
    @GET("/sites/products")
    Call<List<Object>> getProductsBySites(@QueryMap Map<String, String> filters);

    @GET("/sites/products/count")
    Call<Object> countProductsBySites(@QueryMap Map<String, String> filters);

    @GET("/companies/products")
    Call<List<TyreProduct>> getProductsByCompany(@QueryMap Map<String, String> filters);

    @GET("/companies/products/count")
    Call<Object> countProductsByCompany(@QueryMap Map<String, String> filters);

    /**
     * The /last and per-product variants below take the same filters. Per-product calls add the
     * product id to the path.
     */
    @GET("/products/parameters")
    Call<List<Object>> getProductParameters(@QueryMap Map<String, String> filters);

    @GET("/products/parameters/last")
    Call<List<Object>> getLastProductParameters(@QueryMap Map<String, String> filters);

    @GET("/products/{id}/parameters")
    Call<List<Object>> getProductParametersByProduct(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/products/{id}/parameters/last")
    Call<List<Object>> getLastProductParametersByProduct(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * Creation and update both send the whole parameter list as one body. Deletion below removes a
     * single parameter by id.
     */
    @POST("/products/parameters")
    Call<Object> createProductParameters(@Body List<Object> parameters);

    @PUT("/products/parameters")
    Call<Object> updateProductParameters(@Body List<Object> parameters);

    /**
     * Typed as Call<Void>, so only the response status reports success.
     */
    @DELETE("/products/parameters/{id}")
    Call<Void> deleteProductParameter(@Path("id") String id);
}
