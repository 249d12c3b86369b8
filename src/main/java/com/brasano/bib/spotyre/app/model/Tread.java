/*
 * Holds a tyre tread description (pattern, width, depth, rib count and brand) built from a Tread2
 * or from a TyreTread received from the REST layer, and moved between Android components as a
 * Parcelable. Both construction paths copy values into private fields and wrap the brand in a
 * local Brand, and the Tread2 getters return those fields.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tread2;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.vehicle.TyreTread;

import java.io.Serializable;

public class Tread extends Tread2 implements Parcelable, Convertible<TyreTread>, Serializable {

    public static final Creator<Tread> CREATOR = new Creator<Tread>() {
        @Override
        public Tread createFromParcel(Parcel source) {
            return new Tread(source);
        }

        @Override
        public Tread[] newArray(int size) {
            return new Tread[size];
        }
    };

    /**
     * Only the Parcel constructor sets this field; the Tread2 and dto paths leave it null, and it
     * is carried through parcels unchanged.
     */
    private String mId;

    private String mPattern;

    private Double mWidth;

    private Double mDepth;

    private Integer mRibCount;

    private Brand mBrand;

    public Tread() {
    }

    /**
     * A null source leaves every field null, and the brand is wrapped only when one is present.
     */
    public Tread(Tread2 tread) {
        if (tread != null) {
            this.mPattern = tread.getPattern();
            this.mRibCount = tread.getRibCount();
            this.mWidth = tread.getWidth();
            this.mDepth = tread.getDepth();
            if (tread.getBrand() != null) {
                this.mBrand = new Brand(tread.getBrand());
            }
        }
    }

    public Tread(Dto dto) {
        this.fromDto(dto);
    }

    /**
     * Field order must match writeToParcel. readValue and writeValue keep null Double and Integer
     * values intact.
     */
    protected Tread(Parcel in) {
        this.mId = in.readString();
        this.mPattern = in.readString();
        this.mWidth = (Double) in.readValue(Double.class.getClassLoader());
        this.mDepth = (Double) in.readValue(Double.class.getClassLoader());
        this.mRibCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mBrand = in.readParcelable(Brand.class.getClassLoader());
    }

    @Override
    public TyreTread toDto() {
        return null;
    }

    /**
     * Only a TyreTread is applied. Pattern, width, depth and rib count (taken from ribNumber) are
     * overwritten even when the dto holds null, while a null brand keeps the previous one.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public Convertible fromDto(Dto dto) {
        if (dto != null && dto instanceof TyreTread) {
            TyreTread tyreTread = (TyreTread) dto;
            this.mPattern = tyreTread.pattern;
            this.mWidth = tyreTread.width;
            this.mDepth = tyreTread.depth;
            this.mRibCount = tyreTread.ribNumber;
            if (tyreTread.brand != null) {
                this.mBrand = new Brand(tyreTread.brand);
            }
        }
        return this;
    }

    @Override
    public String getPattern() {
        return mPattern;
    }

    @Override
    public Double getWidth() {
        return mWidth;
    }

    @Override
    public Double getDepth() {
        return mDepth;
    }

    @Override
    public Integer getRibCount() {
        return mRibCount;
    }

    @Override
    public Organization getBrand() {
        return mBrand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mPattern);
        dest.writeValue(this.mWidth);
        dest.writeValue(this.mDepth);
        dest.writeValue(this.mRibCount);
        dest.writeParcelable(this.mBrand, flags);
    }
}
