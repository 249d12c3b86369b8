/*
 * One application/key/value setting; value is typed Object, so Gson reads whatever JSON shape
 * arrives, such as a string, number, map or list.
 */
package com.brasano.tid_api_rest_interface.model.rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public final class RuleParameter implements Dto {

    @SerializedName("application")
    @Expose
    public String application;

    @SerializedName("key")
    @Expose
    public String key;

    @SerializedName("value")
    @Expose
    public Object value;

}
