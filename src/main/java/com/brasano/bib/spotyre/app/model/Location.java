/*
 * Persists a site in the LOCATION table and converts it between the shared Location2 entity it
 * extends, an Android Parcel, and the remote API's Site DTO. Data arrives through the copy
 * constructor, fromDto, or chainable setters that return this. refreshLocalId then links an
 * instance without a local key to its stored row by remote id, or else by name. toDto sends back
 * only the remote id, so the remote side receives a reference and no address fields. Parcel
 * writing and reading share one fixed field order.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.persistence.database.daos.LocationDao;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.c.Site;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.g.LocationType;

import org.apache.commons.collections4.CollectionUtils;

import java.io.Serializable;

@DatabaseTable(daoClass = LocationDao.class, tableName = "LOCATION")
public class Location extends com.brasano.model.entities.Location2 implements Parcelable, Persistable, Convertible<Site>, Serializable {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_CITY = "city";

    public static final String COLUMN_ZIPCODE = "zip_code";

    public static final String COLUMN_REMOTE_ID = "remote_id";

    public static final String COLUMN_ADDR1 = "addr_1";

    public static final String COLUMN_ADDR2 = "addr_2";

    public static final String COLUMN_ADDR3 = "addr_3";

    public static final String COLUMN_ACTIVITY = "location_type";

    /**
     * Names of four LocationType constants, computed once when the class loads.
     */
    public static final String[] STORAGE_TYPES = new String[] {
            LocationType.STORAGE.name(), LocationType.RETREAD.name(), LocationType.SCRAP.name(), LocationType.REPAIR.name() };

    /**
     * Generated on insert; null for instances built from a DTO until refreshLocalId or setId fills
     * it.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Long mId;

    @DatabaseField(columnName = COLUMN_REMOTE_ID)
    private String mRemoteId;

    @DatabaseField(columnName = COLUMN_NAME)
    private String mName;

    @DatabaseField(columnName = COLUMN_CITY)
    private String mCity;

    @DatabaseField(columnName = COLUMN_ZIPCODE)
    private String mZipCode;

    @DatabaseField(columnName = COLUMN_ADDR1)
    private String mAddr1;

    @DatabaseField(columnName = COLUMN_ADDR2)
    private String mAddr2;

    @DatabaseField(columnName = COLUMN_ADDR3)
    private String mAddr3;

    /**
     * Holds a single activity code; fromDto keeps only the first of the site's activities.
     */
    @DatabaseField(columnName = COLUMN_ACTIVITY)
    private String mActivity;

    public Location() {
        super();
    }

    /**
     * Name, city, zip code and address lines are copied from any entity; local id, remote id and
     * activity only when the source is a Location. A null source leaves everything null.
     */
    public Location(com.brasano.model.entities.Location2 source) {
        super();
        if (source != null) {
            mName = source.getName();
            mCity = source.getCity();
            mZipCode = source.getZipCode();
            mAddr1 = source.getAddress1();
            mAddr2 = source.getAddress2();
            mAddr3 = source.getAddress3();

            if (source instanceof Location) {
                Location s = (Location) source;
                mId = s.mId;
                mRemoteId = s.mRemoteId;
                mActivity = s.getActivity();
            }
        }
    }

    public Location(Dto source) {
        super();
        fromDto(source);
    }

    /**
     * Same order as writeToParcel; readValue lets a null id come back as null.
     */
    protected Location(Parcel in) {
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mRemoteId = in.readString();
        mName = in.readString();
        mCity = in.readString();
        mZipCode = in.readString();
        mAddr1 = in.readString();
        mAddr2 = in.readString();
        mAddr3 = in.readString();
        mActivity = in.readString();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeString(mRemoteId);
        dest.writeString(mName);
        dest.writeString(mCity);
        dest.writeString(mZipCode);
        dest.writeString(mAddr1);
        dest.writeString(mAddr2);
        dest.writeString(mAddr3);
        dest.writeString(mActivity);
    }

    @Override
    public void deserializeFields() {
    }

    @Override
    public void serializeFields() {
    }

    /**
     * Null or non-Site input leaves fields unchanged and still returns this. Otherwise the mapped
     * fields are overwritten, with null where the site has none, but mActivity keeps its previous
     * value when the site lists no activities. Example: a site with activities [A, B] sets
     * mActivity to A's code.
     */
    public Convertible fromDto(Dto source) {
        if (source != null && source instanceof Site) {
            Site s = (Site) source;
            mRemoteId = s.id;
            mName = s.name;
            mCity = s.city;
            mZipCode = s.zipCode;
            mAddr1 = s.street1;
            mAddr2 = s.street2;
            mAddr3 = s.street3;

            // only the first activity of the site is kept
            if (CollectionUtils.isNotEmpty(s.activities)) {
                mActivity = s.activities.get(0).code;
            }
        }

        return this;
    }

    public String getActivity() {
        return mActivity;
    }

    @Override
    public String getAddress1() {
        return mAddr1;
    }

    @Override
    public String getAddress2() {
        return mAddr2;
    }

    @Override
    public String getAddress3() {
        return mAddr3;
    }

    @Override
    public String getCity() {
        return mCity;
    }

    public Long getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    @Override
    public String getZipCode() {
        return mZipCode;
    }

    @Override
    public void refreshLocalId() {
        // An existing id is never replaced; with neither key, or with no matching row, mId stays
        // null.
        if (mId == null) {
            String searchColumn = null;
            String searchValue = null;

            // Remote id takes priority; name is only the fallback and, unlike the device serial,
            // is not declared unique here.
            if (mRemoteId != null) {
                searchColumn = COLUMN_REMOTE_ID;
                searchValue = mRemoteId;
            } else if (mName != null) {
                searchColumn = COLUMN_NAME;
                searchValue = mName;
            }

            if (searchColumn != null) {
                Location entity = LocalRepository.getSingle(Location.class, searchColumn, searchValue);
                if (entity != null) {
                    mId = entity.getId();
                }
            }
        }
    }

    /**
     * Returns this so calls can be chained; setId is the one setter that returns nothing.
     */
    public Location setActivity(String activity) {
        mActivity = activity;
        return this;
    }

    public Location setAddress(String a1, String a2, String a3) {
        mAddr1 = a1;
        mAddr2 = a2;
        mAddr3 = a3;
        return this;
    }

    public Location setCity(String city) {
        mCity = city;
        return this;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Location setName(String name) {
        mName = name;
        return this;
    }

    public Location setRemoteId(String remoteId) {
        mRemoteId = remoteId;
        return this;
    }

    public Location setZipCode(String zipCode) {
        mZipCode = zipCode;
        return this;
    }

    @Override
    public Site toDto() {
        // Only the remote id is mapped; name, address and activity are not sent.
        Site site = new Site();
        site.id = mRemoteId;
        return site;
    }

    @Override
    public String toString() {
        // Falls back to "UNKNOWN" so toString never returns null.
        return mName != null ? mName : "UNKNOWN";
    }

}
