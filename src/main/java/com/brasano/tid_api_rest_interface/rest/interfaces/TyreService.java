/*
 * Declares the Retrofit client for tyres and their casing parameters. A tyre can be fetched by id,
 * by vehicle, or by a barcode, RFID or TPMS identifier in the path. Writes go to /casings, while
 * reads of whole tyres use /tyres.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.a.b.Tyre;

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

public interface TyreService {

    @GET("/casings/{id}/parameters")
    Call<List<Object>> getCasingParametersByCasing(@Path("id") String id, @QueryMap Map<String, String> options);

    @POST("/casings/parameters")
    Call<Object> createCasingParameters(@Body List<Object> parameters);

    @GET("/barCodeMichelin/{barcode}/tyres")
    Call<Tyre> getTyreByBarCode(@Path("barcode") String barcode, @QueryMap Map<String, String> options);

    @POST("/casings")
    Call<Tyre> createTyre(@Body Tyre tyre);

    @GET("/rfid/{rfid}/tyres")
    Call<Tyre> getTyreByRfid(@Path("rfid") String rfid, @QueryMap Map<String, String> options);

    @GET("/tpms/{tpms}/tyres")
    Call<Tyre> getTyreByTpms(@Path("tpms") String tpms, @QueryMap Map<String, String> options);

    @DELETE("/casings/parameters/{id}")
    Call<Void> deleteCasingParameter(@Path("id") String id);

    @GET("/tyres")
    Call<List<Tyre>> getTyres(@QueryMap Map<String, String> options);

    @PUT("/casings/parameters")
    Call<Object> updateCasingParameters(@Body List<Object> parameters);

    @GET("/tyres/{id}")
    Call<Tyre> getTyreById(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/casings/parameters/last")
    Call<List<Object>> getLastCasingParameters(@QueryMap Map<String, String> options);

    @GET("/casings/parameters")
    Call<List<Object>> getCasingParameters(@QueryMap Map<String, String> options);

    @GET("/vehicles/{id}/tyres")
    Call<List<Tyre>> getTyreByVehicle(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/tyres/count")
    Call<Object> countTyres(@QueryMap Map<String, String> options);

    @GET("/casings/{id}/parameters/last")
    Call<List<Object>> getLastCasingParametersByCasing(@Path("id") String id, @QueryMap Map<String, String> options);

    @PUT("/casings")
    Call<Tyre> updateTyre(@Body Tyre tyre);
}
