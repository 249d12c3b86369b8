/*
 * Declares location endpoints using Site as the body and result type. They cover list, get by id,
 * count, create, update and delete, plus linking devices to a location through a SiteStub. Each
 * method returns a Call that does nothing until executed.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.a.c.Site;
import com.brasano.tid_api_rest_interface.a.c.SiteStub;
import com.brasano.tid_api_rest_interface.model.response.AssociatedCount;
import com.brasano.tid_api_rest_interface.model.response.DissociatedCount;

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

public interface LocationService {

    @GET("/locations")
    Call<List<Site>> getLocations(@QueryMap Map<String, String> filters);

    @GET("/locations/{id}")
    Call<Site> getLocationById(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/locations/count")
    Call<Object> countLocations(@QueryMap Map<String, String> filters);

    @POST("/locations")
    Call<Site> createLocation(@Body Site location);

    @PUT("/locations")
    Call<Site> updateLocation(@Body Site location);

    /**
     * Associating and dissociating both POST a SiteStub with the location id in the path. They
     * differ only in the path suffix and in returning AssociatedCount versus DissociatedCount.
     */
    @POST("/locations/{id}/devices/associate")
    Call<AssociatedCount> associateDevicesToLocation(@Path("id") String id, @Body SiteStub locationStub);

    @POST("/locations/{id}/devices/dissociate")
    Call<DissociatedCount> dissociateDevicesFromLocation(@Path("id") String id, @Body SiteStub locationStub);

    /**
     * Typed as Call<Void>, so only the response status shows whether the delete succeeded.
     */
    @DELETE("/locations/{id}")
    Call<Void> deleteLocation(@Path("id") String id);
}
