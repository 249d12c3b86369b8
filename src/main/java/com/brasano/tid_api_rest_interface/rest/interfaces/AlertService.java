/*
 * Declares the alert endpoints as a Retrofit interface. Each method returns a Call that sends its
 * HTTP request only when execute() or enqueue() is invoked, and every filter map becomes URL query
 * parameters.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.a.a.Alert;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface AlertService {

    @GET("/alerts")
    Call<List<Alert>> getAlerts(@QueryMap Map<String, String> filters);

    @GET("/alerts/count")
    Call<Object> countAlerts(@QueryMap Map<String, String> filters);

    @GET("/alerts/severities")
    Call<List<Object>> getAlertSeverities();

    @GET("/alerts/definitions")
    Call<List<Object>> getAlertDefinitions();


    @PUT("/alerts/acknowledged")
    Call<Object> acknowledgeAlertByParam(@QueryMap Map<String, String> filters);

    /**
     * The id is inserted into the path segment, URL-encoded by Retrofit. This is unlike
     * acknowledgeAlertByParam above, which selects alerts through query filters.
     */
    @PUT("/alerts/{id}/acknowledged")
    Call<Object> acknowledgeAlertById(@Path("id") String id);

}
