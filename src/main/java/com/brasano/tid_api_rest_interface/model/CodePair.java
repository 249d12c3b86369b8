/*
 * Holds two product code strings, exposed to Gson as codePmr and codeCt, and compares pairs by
 * both codes. The hash uses codeCt alone, which stays consistent with equals because equal pairs
 * always share codeCt. Pairs that differ only in codePmr land in the same bucket.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.Objects;

@SuppressWarnings("all")
/** Hold a pair of product codes. */
public class CodePair implements Dto {

    @Expose
    @SerializedName("codePmr")
    public String codePmr;

    @Expose
    @SerializedName("codeCt")
    public String codeCt;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o != null) {
            // Compares exact classes, so a subclass instance never equals a plain CodePair.
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final CodePair that = (CodePair) o;
                return Objects.equals(this.codeCt, that.codeCt)
                        && Objects.equals(this.codePmr, that.codePmr);
            }
        } else
            return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(codeCt);
    }

}
