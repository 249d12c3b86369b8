/*
 * Declares the Retrofit client for rule parameter settings and rule definitions. Settings are read
 * globally, as defaults, or per tyre, and each write sends a whole RuleConfig body.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.rule.RuleConfig;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RuleService {

    @PUT("/rules/parameters")
    Call<RuleConfig> updateRulesSetting(@Body RuleConfig rulesSetting);

    /**
     * The delete is a POST with the full RuleConfig as its body, not a DELETE with an id in the
     * path.
     */
    @POST("/rules/parameters/delete")
    Call<Void> deleteRulesSetting(@Body RuleConfig rulesSetting);

    @POST("/rules/parameters")
    Call<RuleConfig> createRulesSetting(@Body RuleConfig rulesSetting);

    @GET("/rules/definitions")
    Call<List<Object>> getRulesDefinitions(@QueryMap Map<String, String> options);

    /**
     * The id selects one tyre, and the settings returned are the ones for that tyre only.
     */
    @GET("/tyres/{id}/rules/parameters")
    Call<List<RuleConfig>> getTyreRulesSettings(@Path("id") String id, @QueryMap Map<String, String> options);

    @GET("/rules/parameters/default")
    Call<List<RuleConfig>> getDefaultRulesSettings(@QueryMap Map<String, String> options);

    @GET("/rules/parameters")
    Call<List<RuleConfig>> getRulesSettings(@QueryMap Map<String, String> options);
}
