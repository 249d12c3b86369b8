/*
 * Holds the options for an inspection walk (direction, an order value and an active flag) and
 * carries them between Android components in a Parcel or through Java serialization.
 */
package com.brasano.tid_features.inspection.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InspectionParam implements Parcelable, Serializable {
    /**
     * Parcelable requires this to rebuild instances from a Parcel.
     */
    public static final Creator<InspectionParam> CREATOR = new Creator<InspectionParam>() {
        @Override
        public InspectionParam createFromParcel(Parcel in) {
            return new InspectionParam(in);
        }

        @Override
        public InspectionParam[] newArray(int size) {
            return new InspectionParam[size];
        }
    };
    /**
     * Read by InspectionModel.updateSequence; true makes the outward leg run toward axle 1.
     */
    public boolean reversed = true;
    public int order = 3;
    public boolean active = false;


    public InspectionParam() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: order, reversed, active. Changing one
     * side alone breaks unmarshalling.
     */
    protected InspectionParam(final Parcel in) {
        this.order = in.readInt();
        this.reversed = (Boolean) in.readValue(Boolean.class
                .getClassLoader());
        this.active = in.readByte() != 0;
    }

    public InspectionParam(final boolean reversed, final int order,
                           final boolean active) {
        this.reversed = reversed;
        this.order = order;
        this.active = active;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.order);
        dest.writeValue(this.reversed);
        dest.writeByte((byte) (this.active ? 1 : 0));
    }
}
