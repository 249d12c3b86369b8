/*
 * Declares the deployment request endpoints: list, get, count, create, update and delete. It also
 * covers attaching devices to or detaching them from a request. Each method only builds a Call,
 * and nothing is sent until the caller executes or enqueues it.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.deployment.DeploymentRequest;
import com.brasano.tid_api_rest_interface.model.deployment.RequestDeviceAssociation;
import com.brasano.tid_api_rest_interface.model.response.AssociatedCount;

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

public interface DeploymentService {


    @GET("/deployment/requests")
    Call<List<DeploymentRequest>> getRequests(@QueryMap Map<String, String> filters);

    @GET("/deployment/requests/{id}")
    Call<DeploymentRequest> getRequestById(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/deployment/requests/count")
    Call<Object> countRequests(@QueryMap Map<String, String> filters);

    @POST("/deployment/requests")
    Call<DeploymentRequest> createRequest(@Body DeploymentRequest request);

    @PUT("/deployment/requests")
    Call<DeploymentRequest> updateRequest(@Body DeploymentRequest request);

    /**
     * Typed as Call<Void> because no response body is read, so success can only be judged from the
     * HTTP status.
     */
    @DELETE("/deployment/requests/{id}")
    Call<Void> deleteRequest(@Path("id") String id);

    /**
     * Associate and dissociate both send a RequestDeviceAssociation by PUT and return an
     * AssociatedCount. Only the path decides which operation the server performs.
     */
    @PUT("/deployment/requests/devices/associate")
    Call<AssociatedCount> associateDeviceToRequest(@Body RequestDeviceAssociation requestStub);

    @PUT("/deployment/requests/devices/dissociate")
    Call<AssociatedCount> dissociateDeviceToRequest(@Body RequestDeviceAssociation requestStub);

}
