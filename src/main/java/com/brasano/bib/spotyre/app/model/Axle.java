/*
 * Axle is the Android-side form of a TirePosition, holding an index, a tyre capacity and an
 * optional AxleFunction. It converts to and from the AxleConfig REST DTO and can be sent through a
 * Parcel. Nested in it is HalfAxlePosition, a left/right code pair.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.TirePosition;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.TreadCode;
import com.brasano.tid_api_rest_interface.model.vehicle.AxleConfig;

import java.io.Serializable;

/**
 * Represents the model of axle.
 */
public class Axle extends TirePosition
        implements Parcelable, Convertible<AxleConfig>, Serializable {

    /**
     * Android calls this to rebuild an Axle from a parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Axle>
            CREATOR = new Creator<Axle>() {
        @Override
        public Axle createFromParcel(Parcel in) {
            return new Axle(in);
        }

        @Override
        public Axle[] newArray(int size) {
            return new Axle[size];
        }
    };
    private int mIndex;
    private int mCapacity;
    private AxleFunction mType;

    public Axle() {
    }

    /**
     * Reads index, capacity and type ordinal in the same order writeToParcel writes them; changing
     * either order alone corrupts the fields. The type is stored by ordinal, so reordering
     * AxleFunction constants changes which type a parcel decodes to.
     */
    protected Axle(Parcel in) {
        mIndex = in.readInt();
        mCapacity = in.readInt();
        // -1 stands for a null type
        int ordinal = in.readInt();
        mType = ordinal == -1 ? null : AxleFunction.values()[ordinal];
    }

    /**
     * Make a deep copy of a TirePosition instance and instantiate this Axle representation.
     *
     * @param tirePosition The TirePosition instance to copy.
     */
    public Axle(TirePosition tirePosition) {
        // A null source leaves the defaults of index 0, capacity 0 and a null type.
        if (tirePosition != null) {
            mIndex = tirePosition.getIndex();
            mCapacity = tirePosition.getCapacity();
            mType = tirePosition.getType();
        }
    }

    public Axle(Dto dto) {
        fromDto(dto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills the fields from an AxleConfig: position becomes the index and tireCount the capacity.
     * The type code is resolved through AxleFunction.fromCode. An unknown code logs an error and
     * leaves the type null. A missing type object leaves mType untouched. A null DTO or a DTO of
     * another class changes nothing. Returns this either way.
     */
    public Convertible fromDto(Dto dto) {
        if (dto != null) {
            if (dto instanceof AxleConfig) {

                AxleConfig remoteAxle = (AxleConfig) dto;

                mIndex = remoteAxle.position;
                mCapacity = remoteAxle.tireCount;

                if (remoteAxle.type != null) {
                    mType = AxleFunction.fromCode(remoteAxle.type.code);
                    if (mType == null) {
                        Log.e(Axle.class.getName(), "Axle type not supported");
                    }
                }
            }
        }
        return this;
    }

    @Override
    public int getCapacity() {
        return mCapacity;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public AxleFunction getType() {
        return mType;
    }

    @Override
    public AxleConfig toDto() {
        // A null type leaves axleConfig.type unset, so fromDto on the result keeps the type null.
        AxleConfig axleConfig = new AxleConfig();
        axleConfig.tireCount = mCapacity;
        axleConfig.position = mIndex;
        if (mType != null) {
            TreadCode typeCode = new TreadCode();
            typeCode.code = mType.code();
            axleConfig.type = typeCode;
        }
        return axleConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIndex);
        dest.writeInt(mCapacity);
        // -1 stands for a null type
        dest.writeInt(mType == null ? -1 : mType.ordinal());
    }

    /**
     * Represents the model of half axle position.
     */
    public enum HalfAxlePosition {
        LEFT("L"),
        RIGHT("R");

        /**
         * One-letter code for the half axle, "L" or "R".
         */
        public final String code;

        HalfAxlePosition(String code) {
            this.code = code;
        }
    }
}
