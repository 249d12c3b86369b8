/*
 * Gson-mapped pair of public strings, id and name, each marked @Expose and nested as TyreProduct's
 * brand.
 */
package com.brasano.tid_api_rest_interface.dto.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public final class Brand2 implements Dto
{
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("name")
    public String name;
}
