/*
 * Maps company listing, lookup, counting, creation, update and enable/disable to Retrofit Calls.
 * Bodies are serialized by the installed converter, and filter maps become query parameters.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.company.Company;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CompanyService {

    @GET("/companies")
    Call<List<Company>> getCompanies(@QueryMap Map<String, String> filters);

    @POST("/companies")
    Call<Company> createCompany(@Body Company company);

    @PUT("/companies")
    Call<Company> updateCompany(@Body Company company);

    @GET("/companies/{id}")
    Call<Company> getCompanyById(@Path("id") String id, @QueryMap Map<String, String> filters);

    @GET("/companies/count")
    Call<Object> countCompanies(@QueryMap Map<String, String> filters);

    /**
     * The long id is converted to its decimal string for the path, so 42 yields
     * /companies/42/enable, while getCompanyById takes its id as a String.
     */
    @PUT("/companies/{id}/enable")
    Call<Company> enableCompany(@Path("id") long id);

    @PUT("/companies/{id}/disable")
    Call<Company> disableCompany(@Path("id") long id);

}
