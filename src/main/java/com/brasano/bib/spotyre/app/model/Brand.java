/*
 * Brand is an ORMLite-persisted brand kept in the BRANDS table, where the name is the primary key
 * and the backend ID is a unique, nullable column. It converts to and from the Brand2 REST DTO, is
 * parcelable, and can replace a mixed-case name with the stored uppercase one. Copying from an
 * Organization carries only the name.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.persistence.database.daos.BrandDao;
import com.brasano.model.entities.Organization;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.dto.catalog.Brand2;

import java.io.Serializable;

/**
 * Represents the model of brand.
 */
@DatabaseTable(daoClass = BrandDao.class, tableName = "BRANDS")

public class Brand extends Organization implements Parcelable, Persistable,
        Convertible<Brand2>, Serializable {
    /**
     * Name Column of Database table.
     */
    public static final String COLUMN_NAME = "name";
    /**
     * Remote ID column of Database table.
     */
    public static final String COLUMN_REMOTE_ID = "remote_id";
    /**
     * Android calls this to rebuild a Brand from a parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
    /**
     * Brand name.
     */
    @DatabaseField(columnName = COLUMN_NAME, id = true, canBeNull = false)
    private String mName;
    /**
     * Remote ID associated to the code described on the backend side.
     */
    @DatabaseField(columnName = COLUMN_REMOTE_ID, unique = true)
    private String mRemoteId;

    public Brand() {
    }

    /**
     * The read order, name then remote ID, must match writeToParcel.
     */
    protected Brand(Parcel in) {
        mName = in.readString();
        mRemoteId = in.readString();
    }

    /**
     * Make a deep copy of a Organization instance and instantiate this Brand representation.
     *
     * @param organization The Organization instance to copy.
     */
    public Brand(Organization organization) {
        // Only the name is copied; mRemoteId stays null, and a null organization leaves both
        // fields null.
        if (organization != null) {
            mName = organization.getName();
        }
    }

    public Brand(Dto dto) {
        fromDto(dto);
    }

    public Brand(String name) {
        mName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void deserializeFields() {
        // Nothing to specify.
    }

    /**
     * Takes the name and backend ID from a Brand2 and ignores a null or any other DTO type,
     * returning this either way.
     */
    public Convertible fromDto(Dto dto) {
        if (dto != null) {
            if (dto instanceof Brand2) {
                Brand2 remoteBrand = (Brand2) dto;
                mName = remoteBrand.name;
                mRemoteId = remoteBrand.id;
            }
        }
        return this;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Nullable
    public String getRemoteId() {
        return mRemoteId;
    }

    /**
     * Aligns the name with a stored row when the name is not already all uppercase. It looks up a
     * stored brand whose name column equals the uppercased name and adopts that row's name if one
     * is found. Example: "Michelin" looks up "MICHELIN" and, on a match, becomes "MICHELIN", so it
     * maps to the same primary key. Without a match the name is kept. mName must be non-null here,
     * because equals is called on it.
     */
    @Override
    public void refreshLocalId() {
        if (!mName.equals(mName.toUpperCase())) {
            Brand localBuddy = LocalRepository
                    .getSingle(Brand.class, COLUMN_NAME, mName.toUpperCase());

            if (localBuddy != null) {
                // Because the name is the table's ID, this reassignment changes which row the
                // instance corresponds to.
                mName = localBuddy.getName();
            }
        }
    }

    @Override
    public void serializeFields() {
        // Nothing to specify.
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    @Override
    public Brand2 toDto() {
        Brand2 brand = new Brand2();
        // A brand built from a name or an Organization has no remote ID, so the DTO's id is null.
        brand.id = mRemoteId;
        brand.name = mName;
        return brand;

    }

    @Override
    public String toString() {
        // Falls back to "UNKNOWN" so lists and logs never print null.
        return mName != null ? mName : "UNKNOWN";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mRemoteId);
    }
}
