/*
 * Declares the Retrofit client for reference data: vehicle groups, axle, process, ground, vehicle
 * and notification canal types, roles, rights, units, countries, tyre brands and observation
 * types. Retrofit builds the implementation from these annotations, and each method returns an
 * unexecuted Call that sends its request only on execute or enqueue and can run once unless
 * cloned. Roles, process types and ground types each have a list GET, a by-id GET, a count GET, a
 * create POST, an update PUT that carries the whole object with no id in the path, and a DELETE by
 * id.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.dto.catalog.Brand2;
import com.brasano.tid_api_rest_interface.dto.catalog.Category;
import com.brasano.tid_api_rest_interface.dto.catalog.Country;
import com.brasano.tid_api_rest_interface.dto.catalog.Season;
import com.brasano.tid_api_rest_interface.dto.catalog.SpeedCode;
import com.brasano.tid_api_rest_interface.dto.catalog.TreadCode;
import com.brasano.tid_api_rest_interface.model.marker.MarkerOne;
import com.brasano.tid_api_rest_interface.model.marker.MarkerTwo;
import com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup;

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

public interface ReferenceService {

    @GET("/groups")
    Call<List<VehicleGroup>> getVehicleGroups(@QueryMap Map<String, String> class_fields);

    @GET("/axles/types")
    Call<List<TreadCode>> getAxleTypes(@QueryMap Map<String, String> options);

    @GET("/units")
    Call<List<Object>> getUnits(@QueryMap Map<String, String> options);

    @GET("/process/types/{id}")
    Call<Category> getProcessTypeById(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/roles/count")
    Call<Object> countRoles(@QueryMap Map<String, String> options);

    @PUT("/axles/types")
    Call<TreadCode> updateAxleType(@Body TreadCode axleType);

    @GET("/ground/types/count")
    Call<Object> countGroundTypes(@QueryMap Map<String, String> options);

    @GET("/roles")
    Call<List<MarkerTwo>> getRoles(@QueryMap Map<String, String> options);

    @GET("/roles/{id}")
    Call<MarkerTwo> getRoleById(@Path("id") String id, @QueryMap Map<String, String> options);

    @POST("/process/types")
    Call<Category> createProcessType(@Body Category processType);

    @DELETE("/ground/types/{id}")
    Call<Void> deleteGroundType(@Path("id") String id);

    @GET("/ground/types")
    Call<List<Country>> getGroundTypes(@QueryMap Map<String, String> options);

    @POST("/ground/types")
    Call<Country> createGroundType(@Body Country groundType);

    @GET("/vehicles/types")
    Call<List<SpeedCode>> getVehicleTypes(@QueryMap Map<String, String> options);

    /**
     * Notification canal types are carried as Season objects.
     */
    @POST("/notifications/canalTypes")
    Call<Season> createCanalType(@Body Season canalType);

    @DELETE("/process/types/{id}")
    Call<Void> deleteProcessType(@Path("id") String id);

    @DELETE("/roles/{id}")
    Call<Void> deleteRole(@Path("id") String id);

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path, while the
     * paths starting with "/" replace that path from the host root.
     */
    @DELETE("rights/{id}")
    Call<Void> deleteRight(@Path("id") String id);

    @PUT("/notifications/canalTypes")
    Call<Season> updateCanalType(@Body Season canalType);

    @PUT("/process/types")
    Call<Category> updateProcessType(@Body Category processType);

    /**
     * Relative path like deleteRight: it is appended to the base URL's path, whereas the GET and
     * DELETE for vehicle types start at the host root.
     */
    @POST("vehicles/types")
    Call<SpeedCode> createVehicleType(@Body SpeedCode vehicleType);

    @GET("/process/types/count")
    Call<Object> countProcessTypes(@QueryMap Map<String, String> options);

    @GET("/process/types")
    Call<List<Category>> getProcessTypes(@QueryMap Map<String, String> options);

    @PUT("/rights")
    Call<MarkerOne> updateRight(@Body MarkerOne right);

    @PUT("vehicles/types")
    Call<SpeedCode> updateVehicleType(@Body SpeedCode vehicleType);

    @GET("/notifications/canalTypes")
    Call<List<Season>> getCanalTypes(@QueryMap Map<String, String> options);

    @POST("/axles/types")
    Call<TreadCode> createAxleType(@Body TreadCode axleType);

    @GET("/ground/types/{id}")
    Call<Country> getGroundTypeById(@Path("id") String id, @QueryMap Map<String, String> options);

    @PUT("/ground/types")
    Call<Country> updateGroundType(@Body Country groundType);

    @DELETE("/vehicles/types/{id}")
    Call<Void> deleteVehicleType(@Path("id") String id);

    @GET("/countries")
    Call<List<Object>> getCountries(@QueryMap Map<String, String> options);

    @GET("/rights")
    Call<List<MarkerOne>> getRights(@QueryMap Map<String, String> options);

    @DELETE("/notifications/canalTypes/{id}")
    Call<Void> deleteCanalType(@Path("id") String id);

    @POST("/rights")
    Call<MarkerOne> createRight(@Body MarkerOne right);

    @PUT("/roles")
    Call<MarkerTwo> updateRole(@Body MarkerTwo role);

    @GET("/tyres/brands")
    Call<List<Brand2>> getTyreBrands(@QueryMap Map<String, String> options);

    @POST("/roles")
    Call<MarkerTwo> createRole(@Body MarkerTwo role);

    @GET("/observations/types")
    Call<List<Object>> getObservationsTypes(@QueryMap Map<String, String> options);

    @DELETE("/axles/types/{id}")
    Call<Void> deleteAxleType(@Path("id") String id);
}
