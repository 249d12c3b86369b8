/*
 * Response body holding one integer read from the JSON key "associated"; it stays null when the
 * key is absent.
 */
package com.brasano.tid_api_rest_interface.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

public final class AssociatedCount implements Dto {

    @SerializedName("associated")
    @Expose
    public Integer associatedCount;

}
