/*
 * Declares projection endpoints with global reads (list, last and count), per-tyre reads and
 * creation. Reads return untyped objects, and each method only builds a Call for the caller to
 * execute.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.projection.Projection;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ProjectionService {

    @GET("/projections")
    Call<List<Object>> getProjections(@QueryMap Map<String, String> filters);

    @GET("/projections/count")
    Call<Object> countProjections(@QueryMap Map<String, String> filters);

    @GET("/projections/last")
    Call<List<Object>> getLastProjections(@QueryMap Map<String, String> filters);

    /**
     * The tyre id goes in the path and the filters in the query, the same layout used by
     * getTyreProjections and getLastTyreProjections below.
     */
    @GET("/tyres/{id}/projections/count")
    Call<Object> countTyreProjections(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * Typed as Call<Void>, so the created projection is not read back and only the status shows
     * success.
     */
    @POST("/projections")
    Call<Void> createProjection(@Body Projection project);

    @GET("/tyres/{id}/projections")
    Call<List<Object>> getTyreProjections(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/tyres/{id}/projections/last")
    Call<List<Object>> getLastTyreProjections(@Path("id") String id, @QueryMap Map<String, String> filters);

}
