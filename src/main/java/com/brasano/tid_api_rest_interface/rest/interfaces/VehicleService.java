/*
 * Declares the Retrofit client for vehicles and vehicle groups. A vehicle can be looked up by id,
 * custom code, RFID or NFC, or listed, counted, created one at a time or in bulk, and updated.
 * Devices are attached to or detached from a vehicle by id with typed bodies, and the associate
 * and dissociate responses carry counts.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.response.AssociatedCount;
import com.brasano.tid_api_rest_interface.model.response.DissociatedCount;
import com.brasano.tid_api_rest_interface.model.vehicle.DeviceAssignments;
import com.brasano.tid_api_rest_interface.model.vehicle.DeviceIds;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;
import com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface VehicleService {

    @POST("/groups")
    Call<VehicleGroup> createGroup(@Body VehicleGroup group);

    @GET("/vehicles/count")
    Call<Object> countVehicles(@QueryMap Map<String, String> options);

    @POST("/vehicles/bulk")
    Call<List<Object>> createVehicleBulk(@Body List<Vehicle2> vehicles);

    @GET("/vehicles/{id}/groups")
    Call<List<VehicleGroup>> getGroupsByVehicle(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/rfid/{rfid}/vehicles")
    Call<Vehicle2> getVehicleByRfid(@Path("rfid") String rfid, @QueryMap Map<String, String> options);

    @PUT("/groups")
    Call<VehicleGroup> updateGroup(@Body VehicleGroup group);

    @POST("/vehicles")
    Call<Vehicle2> createVehicle(@Body Vehicle2 vehicle);

    @GET("/vehicles/company/count")
    Call<Object> countCompanyVehicles(@QueryMap Map<String, String> options);

    @PUT("/vehicles/{id}/devices/associate")
    Call<AssociatedCount> associateDevicesToVehicle(@Path("id") String id, @Body DeviceAssignments devices);

    @GET("/groups")
    Call<List<VehicleGroup>> getGroups(@QueryMap Map<String, String> options);

    @PUT("/vehicles/{id}/checked")
    Call<Void> setVehicleChecked(@Path("id") String id);

    @PUT("/vehicles/{id}/devices/dissociate")
    Call<DissociatedCount> dissociateDevicesFromVehicle(@Path("id") String id, @Body DeviceIds devices);

    @GET("/vehicles/{id}")
    Call<Vehicle2> getVehicleById(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/vehicles")
    Call<List<Vehicle2>> getVehicles(@QueryMap Map<String, String> options);

    @GET("/vehicles/customCode/{customCode}")
    Call<Vehicle2> getVehicleByCustomCode(@Path("customCode") String customCode, @QueryMap Map<String, String> options);

    @GET("/nfc/{nfc}/vehicles")
    Call<Vehicle2> getVehicleByNfc(@Path("nfc") String nfc, @QueryMap Map<String, String> options);

    @PUT("/vehicles")
    Call<Vehicle2> updateVehicle(@Body Vehicle2 vehicle);
}
