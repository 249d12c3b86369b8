/*
 * Declares the Retrofit client for company-level and user-level settings. Both levels use the same
 * path, where a GET lists entries, a POST upserts a list and a DELETE removes a list, and every
 * write is sent as a list of RuleParameter.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.rule.RuleParameter;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface SettingService {

    @GET("/companies/settings")
    Call<List<RuleParameter>> getCompanySettings(@QueryMap Map<String, String> options);

    /**
     * A single POST both creates and updates, and it returns the resulting list of settings.
     */
    @POST("/companies/settings")
    Call<List<RuleParameter>> createOrUpdateCompanySettings(@Body List<RuleParameter> settings);

    @HTTP(method = "DELETE", path = "/companies/settings", hasBody = true)
    Call<Void> deleteCompanySettings(@Body List<RuleParameter> settings);

    @GET("/users/settings")
    Call<List<RuleParameter>> getUserSettings(@QueryMap Map<String, String> options);

    @POST("/users/settings")
    Call<List<RuleParameter>> createOrUpdateUserSettings(@Body List<RuleParameter> settings);

    @HTTP(method = "DELETE", path = "/users/settings", hasBody = true)
    Call<Void> deleteUserSettings(@Body List<RuleParameter> settings);

}
