/*
 * Declares the Retrofit client for user accounts, covering count, list, create, update, delete,
 * and enable or disable by id.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.marker.MarkerThree;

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

public interface UserService {

    @PUT("/users/{id}/disable")
    Call<MarkerThree> disableUser(@Path("id") String id);

    @GET("/users/count")
    Call<Object> countUsers(@QueryMap Map<String, String> options);

    @POST("/users")
    Call<MarkerThree> createUser(@Body MarkerThree user);

    @GET("/users")
    Call<List<MarkerThree>> getUsers(@QueryMap Map<String, String> options);

    @PUT("/users")
    Call<MarkerThree> updateUser(@Body MarkerThree user);

    @PUT("/users/{id}/enable")
    Call<MarkerThree> enableUser(@Path("id") String id);

    @DELETE("/users/{id}")
    Call<Void> deleteUser(@Path("id") String id);

}
