/*
 * Declares the observation endpoints in a deprecated form and a current form. The deprecated form
 * exchanges ObservationPayload bodies and List<Observation> results on unversioned paths. The
 * current form uses ObservationBatch, with reads under /v2. Reads are grouped globally and per
 * device, tyre and vehicle, each with full, last and count variants. Every method only builds a
 * Call, and filter maps become query parameters.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.observation.Observation;
import com.brasano.tid_api_rest_interface.model.observation.ObservationPayload;
import com.brasano.tid_api_rest_interface.observation.ObservationBatch;
import com.brasano.tid_api_rest_interface.model.response.ErrorResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ObservationService {

    /**
     * Shares the POST /observations path with sendObservationsV2. Only the body type,
     * ObservationPayload or ObservationBatch, tells the two requests apart.
     */
    @Deprecated
    @POST("/observations")
    Call<ErrorResponse> sendObservations(@Body ObservationPayload objects);

    //--------- OBSERVATION ----------------------------------------------------------------------------

    @POST("/observations")
    Call<ErrorResponse> sendObservationsV2(@Body ObservationBatch batch);

    /**
     * These deprecated reads return List<Observation>, while the V2 reads below return a single
     * ObservationBatch from /v2 paths.
     */
    @Deprecated
    @GET("/observations")
    Call<List<Observation>> getObservations(@QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/observations/count")
    Call<Object> countObservations(@QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/observations/last")
    Call<List<Observation>> getLastObservations(@QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/observations/last/count")
    Call<Object> countLastObservations(@QueryMap Map<String, String> filters);



//-------- OBSERVATION V2 ------------------------------------------------------------------------------

    @GET("/v2/observations")
    Call<ObservationBatch> getObservationsV2(@QueryMap Map<String, String> filters);

    /**
     * Count results are typed as Object, so the caller must inspect whatever value the converter
     * produces.
     */
    @GET("/v2/observations/count")
    Call<Object> countObservationsV2(@QueryMap Map<String, String> filters);

    /**
     * Uses the same filters as getObservationsV2 and differs only in the /last path.
     */
    @GET("/v2/observations/last")
    Call<ObservationBatch> getLastObservationsV2(@QueryMap Map<String, String> filters);

    //--------- INFERRED OBSERVATION ----------------------------------------------------------------------------

    @Deprecated
    @POST("/observations/inferred")
    Call<ErrorResponse> sendInferredObservations(@Body ObservationPayload objects);

    /**
     * Overloads the deprecated sendInferredObservations above, and both hit the same path. Java
     * picks between them by argument type at compile time: an ObservationBatch selects this method
     * and an ObservationPayload selects the deprecated one.
     */
    @POST("/observations/inferred")
    Call<ErrorResponse> sendInferredObservations(@Body ObservationBatch batch);

    //---------------------- DEVICE -----------------------------------------------------------------------------------

    @Deprecated
    @GET("/devices/{id}/observations")
    Call<List<Observation>> getDeviceObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * The device id is inserted into the path while the filters go in the query. The tyre and
     * vehicle groups below repeat the same layout.
     */
    @Deprecated
    @GET("/devices/{id}/observations/count")
    Call<Object> countDeviceObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/devices/{id}/observations/last")
    Call<List<Observation>> getLastDeviceObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/devices/{id}/observations/last/count")
    Call<Object> countLastDeviceObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * Monitoring returns the same List<Observation> type as the observation reads, but from the
     * /monitoring path.
     */
    @Deprecated
    @GET("/devices/{id}/monitoring")
    Call<List<Observation>> getDeviceMonitoring(@Path("id") String id, @QueryMap Map<String, String> filters);

//-------------------- TYRE ----------------------------------------------------------------------------------

    @Deprecated
    @GET("/tyres/{id}/observations")
    Call<List<Observation>> getTyreObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * Each tyre count, like the device and vehicle counts, comes back as an untyped Object.
     */
    @Deprecated
    @GET("/tyres/{id}/observations/count")
    Call<Object> countTyreObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/tyres/{id}/observations/last")
    Call<List<Observation>> getLastTyreObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/tyres/{id}/observations/last/count")
    Call<Object> countLastTyreObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

//--------------------------VEHICLE---------------------------------------------------------------------------

    @Deprecated
    @GET("/vehicles/{id}/observations")
    Call<List<Observation>> getVehicleObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * The vehicle reads mirror the tyre reads, with /vehicles replacing /tyres in the path.
     */
    @Deprecated
    @GET("/vehicles/{id}/observations/count")
    Call<Object> countVehicleObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/vehicles/{id}/observations/last")
    Call<List<Observation>> getLastVehicleObservations(@Path("id") String id, @QueryMap Map<String, String> filters);

    @Deprecated
    @GET("/vehicles/{id}/observations/last/count")
    Call<Object> countLastVehicleObservations(@Path("id") String id, @QueryMap Map<String, String> filters);
}
