/*
 * Holds the "errors" array of a response; elements stay untyped Objects, so Gson yields maps,
 * lists, strings, numbers or booleans.
 */
package com.brasano.tid_api_rest_interface.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.List;

public class ErrorList implements Dto {

    @SerializedName("errors")
    @Expose
    public List<Object> errors;

}
