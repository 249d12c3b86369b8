/*
 * Login reply read from JSON. Every field is marked @Expose(serialize = false), so a Gson that
 * excludes fields without @Expose fills them when reading but leaves all of them out when writing
 * this object back to JSON.
 */
package com.brasano.tid_api_rest_interface.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.c.SiteRef;

public final class LoginResponse implements Dto {

    @SerializedName("access_token")
    @Expose(serialize = false)
    public String accessToken;

    @SerializedName("token_type")
    @Expose(serialize = false)
    public String tokenType;

    @SerializedName("username")
    @Expose(serialize = false)
    public String username;

    @SerializedName("firstName")
    @Expose(serialize = false)
    public String firstName;

    @SerializedName("lastName")
    @Expose(serialize = false)
    public String lastName;

    @SerializedName("company")
    @Expose(serialize = false)
    public SiteRef company;
}
