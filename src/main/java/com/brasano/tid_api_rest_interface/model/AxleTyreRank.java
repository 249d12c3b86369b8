/*
 * Gson-mapped position pairing an axle rank with a tyre rank, with equality and hashing over both
 * wrappers. The public int constructor wraps its arguments in IntegerValue and CountValue; the
 * no-argument one leaves both fields null.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.Objects;

/**
 * Position of a tyre, given by the rank of its axle and its rank on that axle.
 */
public final class AxleTyreRank implements Dto
{
    @Expose
    @SerializedName("axleRank")
    public IntegerValue axleRank;

    @Expose
    @SerializedName("tyreRank")
    public CountValue tyreRank;

    public AxleTyreRank()
    {
    }

    public AxleTyreRank(int axleRank, int tyreRank)
    {
        this(new IntegerValue(axleRank), new CountValue(tyreRank));
    }

    private AxleTyreRank(IntegerValue axleRank, CountValue tyreRank)
    {
        this.axleRank = axleRank;
        this.tyreRank = tyreRank;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null)
        {
            return false;
        }
        else if (!getClass().equals(obj.getClass()))
        {
            return false;
        }

        AxleTyreRank axleTyreRank = (AxleTyreRank) obj;

        // Objects.equals treats two null ranks as equal, so two default-constructed instances
        // compare equal.
        return Objects.equals(axleRank, axleTyreRank.axleRank) &&
                Objects.equals(tyreRank, axleTyreRank.tyreRank);
    }

    @Override
    public final int hashCode()
    {
        // Objects.hash accepts null fields, keeping hashing consistent with equals.
        return Objects.hash(axleRank, tyreRank);
    }
}
