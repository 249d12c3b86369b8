/*
 * Declares feature endpoints in two parallel sets, one for ordinary users and one under the /admin
 * prefix. Both sets offer list, count, create, update and delete with identical parameter and body
 * types.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.feature.Feature;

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

public interface FeatureService {

    @GET("/features")
    Call<List<Feature>> getActivatedFeatures(@QueryMap Map<String, String> filters);

    @GET("/features/count")
    Call<Object> countActivatedFeatures(@QueryMap Map<String, String> filters);

    @POST("/features")
    Call<Feature> createFeature(@Body Feature feature);

    @PUT("/features")
    Call<Feature> updateFeature(@Body Feature feature);

    @DELETE("/features/{id}")
    Call<Void> deleteFeature(@Path("id") String id);

    /**
     * The client adds no filtering of its own here. Any difference between this list and
     * getActivatedFeatures comes from how the server handles the two paths.
     */
    @GET("/admin/features")
    Call<List<Feature>> getAllFeaturesAdmin(@QueryMap Map<String, String> filters);


    @PUT("/admin/features")
    Call<Feature> updateFeatureAdmin(@Body Feature feature);

    @POST("/admin/features")
    Call<Feature> createFeatureAdmin(@Body Feature feature);

    @GET("/admin/features/count")
    Call<Object> countAllFeaturesAdmin(@QueryMap Map<String, String> filters);

    @DELETE("/admin/features/{id}")
    Call<Void> deleteFeatureAdmin(@Path("id") String id);

}
