/*
 * Posts Credentials to /login and returns a Call for the LoginResponse. The map named headers is
 * appended to the URL as query parameters, not sent as HTTP headers.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.a.Credentials;
import com.brasano.tid_api_rest_interface.model.response.LoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LoginService {

    @POST("/login")
    Call<LoginResponse> login(@Body Credentials credentials, @QueryMap Map<String, String> headers);
}
