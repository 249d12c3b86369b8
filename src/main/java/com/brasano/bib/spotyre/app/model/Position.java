/*
 * Represents a tyre position as an axle index plus an index on that axle. It converts between the
 * shared AxlePosition entity it extends, an Android Parcel, and the remote API's Tyre.Ranking DTO,
 * whose axleRank and casingRank map one-to-one onto the two indexes. Both indexes stay 0 when no
 * source sets them.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasano.model.entities.AxlePosition;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.a.Convertible;

import java.io.Serializable;

public class Position extends AxlePosition implements Parcelable, Convertible<Tyre.Ranking>, Serializable {

    //==============================
    // ATTRIBUTES
    //==============================
    private int mAxleIndex;
    private int mIndexOnAxle;

    //==============================
    // CONSTRUCTOR
    //==============================
    public Position() {
        super();
    }

    /**
     * casingIndex is stored as the index on the axle.
     */
    public Position(int axleIndex, int casingIndex) {
        super();
        mAxleIndex = axleIndex;
        mIndexOnAxle = casingIndex;
    }

    /**
     * A null or non-Ranking DTO leaves both indexes at 0.
     */
    public Position(Dto source) {
        super();
        fromDto(source);
    }

    /**
     * Copies both indexes; a null source gives position (0, 0), whereas of(AxlePosition) returns
     * null for a null source.
     */
    public Position(AxlePosition source) {
        super();
        if(source != null) {
            mAxleIndex = source.getAxleIndex();
            mIndexOnAxle = source.getIndexOnAxle();
        }
    }

    //==============================
    // METHODES METIER
    //==============================
    public static Position of(int axleIndex, int casingIndex) {
        return new Position(axleIndex, casingIndex);
    }

    public static Position of(AxlePosition axlePosition) {
        return axlePosition != null ? of(axlePosition.getAxleIndex(), axlePosition.getIndexOnAxle()) : null;
    }

    /**
     * Reads the two ints in the order writeToParcel writes them.
     */
    protected Position(Parcel in) {
        mAxleIndex = in.readInt();
        mIndexOnAxle = in.readInt();
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAxleIndex);
        dest.writeInt(mIndexOnAxle);
    }

    /**
     * Null or other DTO types leave the indexes unchanged and still return this.
     */
    public Convertible fromDto(Dto source) {
        if (source != null && source instanceof Tyre.Ranking) {
            Tyre.Ranking s = (Tyre.Ranking) source;
            mAxleIndex = s.axleRank;
            mIndexOnAxle = s.casingRank;
        }

        return this;
    }

    @Override
    public int getAxleIndex() {
        return mAxleIndex;
    }

    @Override
    public int getIndexOnAxle() {
        return mIndexOnAxle;
    }

    @Override
    public Tyre.Ranking toDto() {
        // Inverse of fromDto: axle 1, index 2 becomes axleRank 1 and casingRank 2, and fromDto
        // maps that back to the same position.
        Tyre.Ranking ranking = new Tyre.Ranking();
        ranking.axleRank = mAxleIndex;
        ranking.casingRank = mIndexOnAxle;
        return ranking;
    }

}
