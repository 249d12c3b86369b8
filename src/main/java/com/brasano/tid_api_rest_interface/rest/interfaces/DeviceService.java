/*
 * Declares the device endpoints as a Retrofit interface. They cover devices, their families and
 * models, per-device parameters, parent-child links, and generated or reserved identifiers such as
 * serial numbers, MAC addresses and custom codes. Every method returns an unexecuted Call, and
 * filter maps are expanded into query parameters. Retrofit rejects a null map or a null value
 * inside one when the request is built.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.a.e.Device2;
import com.brasano.tid_api_rest_interface.model.device.DeviceChildren;
import com.brasano.tid_api_rest_interface.model.device.DeviceFamily;
import com.brasano.tid_api_rest_interface.a.e.DeviceModel;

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

public interface DeviceService {

    @GET("/devices")
    Call<List<Device2>> getDevices(@QueryMap Map<String, String> filters);

    @GET("/devices/families")
    Call<List<DeviceFamily>> getDeviceFamilies(@QueryMap Map<String, String> filters);

    @GET("/devices/models")
    Call<List<DeviceModel>> getDeviceModels(@QueryMap Map<String, String> filters);

    /**
     * Path values are URL-encoded, so an id containing a slash cannot split into extra segments.
     */
    @GET("/devices/{id}")
    Call<Device2> getDeviceById(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/devices/count")
    Call<Object> countDevices(@QueryMap Map<String, String> filters);

    @GET("/devices/families/count")
    Call<Object> countDeviceFamilies(@QueryMap Map<String, String> filters);

    @GET("/devices/models/count")
    Call<Object> countDeviceModels(@QueryMap Map<String, String> filters);

    @PUT("/devices/{id}/enable")
    Call<Device2> enableDevice(@Path("id") String id);

    @PUT("/devices/{id}/disable")
    Call<Device2> disableDevice(@Path("id") String id);

    /**
     * The NFC, RFID, custom-code and serial-number lookups below each return a single Device2
     * rather than a list. The identifier goes in the path and the filters go in the query.
     */
    @GET("/nfc/{nfc}/devices")
    Call<Device2> getDeviceByNfc(@Path("nfc") String nfc, @QueryMap Map<String, String> filters);

    @GET("/rfid/{rfid}/devices")
    Call<Device2> getDeviceByRfid(@Path("rfid") String rfid, @QueryMap Map<String, String> filters);

    @GET("/custom-code/{code}/devices")
    Call<Device2> getDeviceByCustomCode(@Path("code") String customCode, @QueryMap Map<String, String> filters);

    @GET("/devices/serial/{serialNum}")
    Call<Device2> getDeviceBySerialNumber(@Path("serialNum") String serialNum, @QueryMap Map<String, String> filters);

    // Create or update device _______________________
    @POST("/devices")
    Call<Device2> createDevice(@Body Device2 device);

    /**
     * Creation uses POST and update uses PUT on the same /devices path with the same Device2 body.
     * The HTTP method alone distinguishes them, and families and models follow the same pattern
     * below.
     */
    @PUT("/devices")
    Call<Device2> updateDevice(@Body Device2 device);

    @POST("/devices/families")
    Call<DeviceFamily> createDeviceFamily(@Body DeviceFamily family);

    @PUT("/devices/families")
    Call<DeviceFamily> updateDeviceFamily(@Body DeviceFamily family);

    @POST("/devices/models")
    Call<DeviceModel> createDeviceModel(@Body DeviceModel model);

    @PUT("/devices/models")
    Call<DeviceModel> updateDeviceModel(@Body DeviceModel model);


    // Delete Methods _____________________________________________________
    @DELETE("/devices/{id}")
    Call<Void> deleteDevice(@Path("id") String id);

    @DELETE("/devices/families/{id}")
    Call<Void> deleteDeviceFamily(@Path("id") String id);


    // Parameters _________________________________
    @POST("/devices/parameters")
    Call<Object> createDeviceParameters(@Body List<Object> dataArray);

    /**
     * Parameters are deleted one at a time by id, although they are created and updated in bulk as
     * lists.
     */
    @DELETE("/devices/parameters/{id}")
    Call<Void> deleteDeviceParameter(@Path("id") String id);

    @GET("/devices/parameters")
    Call<List<Object>> getDeviceParameters(@QueryMap Map<String, String> filters);

    /**
     * The /last variants take the same filters as their full counterparts. The global pair differs
     * from the per-device pair only in carrying the device id in the path.
     */
    @GET("/devices/parameters/last")
    Call<List<Object>> getLastDeviceParameters(@QueryMap Map<String, String> filters);

    @GET("/devices/{id}/parameters")
    Call<List<Object>> getDeviceParametersByDevice(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/devices/{id}/parameters/last")
    Call<List<Object>> getLastDeviceParametersByDevice(@Path("id") String id, @QueryMap Map<String, String> filters);


    /**
     * setDeviceChildren and setDeviceModelChildren send the same DeviceChildren body. They return
     * a Device2 and a DeviceModel respectively.
     */
    @POST("/devices/children")
    Call<Device2> setDeviceChildren(@Body DeviceChildren deviceChildren);

    /**
     * Takes the same untyped List<Object> as createDeviceParameters, so each element's JSON shape
     * is whatever the installed converter produces for that object.
     */
    @PUT("/devices/parameters")
    Call<Object> updateDeviceParameters(@Body List<Object> dataArray);

    @POST("/devices/models/children")
    Call<DeviceModel> setDeviceModelChildren(@Body DeviceChildren deviceChildren);

    @GET("/devices/brands")
    Call<List<Object>> getDeviceBrands();


    /**
     * The model id goes in the path and the filters map is sent alongside it as query parameters.
     * The result is a list of plain strings.
     */
    @GET("/devices/models/{id}/generate/serial-number")
    Call<List<String>> generateDeviceModelSerialNumber(@Path("id") String id, @QueryMap Map<String, String> filters);

    /**
     * Despite the parameter names pathParams and body here and below, these maps are sent as URL
     * query parameters of GET requests. They are not path segments or request bodies.
     */
    @GET("/custom-code/devices/reserved")
    Call<List<String>> getReservedCustomCode(@QueryMap Map<String, String> pathParams);

    @GET("/mac-address/devices/reserved")
    Call<List<String>> getReservedMacAddress(@QueryMap Map<String, String> body);

    @GET("/devices/generate/mac-address")
    Call<List<String>> generateMacAddresses(@QueryMap Map<String, String> body);

    @GET("/devices/generate/custom-code")
    Call<List<String>> generateCustomCodes(@QueryMap Map<String, String> filters);
}
