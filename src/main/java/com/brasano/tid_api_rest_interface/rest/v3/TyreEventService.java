/*
 * Declares a Retrofit POST that sends a TyreEvent as the request body to /v2/tyres/events and
 * expects no response body.
 */
package com.brasano.tid_api_rest_interface.rest.v3;

import com.brasano.tid_api_rest_interface.model2.TyreEvent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TyreEventService {
    @POST("/v2/tyres/events")
    Call<Void> createEvent(@Body
                           TyreEvent event);

}
