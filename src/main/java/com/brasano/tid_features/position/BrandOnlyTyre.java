/*
 * A Tyre whose only data is the brand given at construction; every other getter returns null.
 * TyreAdapter checks for this type and shows an unknown-product label in place of dimension,
 * pattern and indices.
 */
package com.brasano.tid_features.position;

import android.support.annotation.NonNull;

import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;

/**
 * Tyre that only carries a brand.
 */
final class BrandOnlyTyre extends Tyre
{
    private Organization brand;

    public BrandOnlyTyre(@NonNull final Organization brand)
    {
        this.brand = brand;
    }

    @Override
    public final Integer getAspectRatio()
    {
        return null;
    }

    @Override
    public final String getBarCode()
    {
        return null;
    }

    /**
     * The only getter that returns a value, so TyreAdapter can still show the brand name for this
     * tyre.
     */
    @Override
    public final Organization getBrand()
    {
        return this.brand;
    }

    @Override
    public final String getCai()
    {
        return null;
    }

    @Override
    public final String getDescription()
    {
        return null;
    }

    @Override
    public final Integer getLoadIndex()
    {
        return null;
    }

    @Override
    public final String getRetreadCode()
    {
        return null;
    }

    @Override
    public final Double getRimDiameter()
    {
        return null;
    }

    @Override
    public final String getSpeedIndex()
    {
        return null;
    }

    @Override
    public final Double getTreadDepth()
    {
        return null;
    }

    @Override
    public final String getTreadPattern()
    {
        return null;
    }

    @Override
    public final Integer getTreadRibNumber()
    {
        return null;
    }

    @Override
    public final Double getTreadWidth()
    {
        return null;
    }

    @Override
    public final Double getWidth()
    {
        return null;
    }
}
