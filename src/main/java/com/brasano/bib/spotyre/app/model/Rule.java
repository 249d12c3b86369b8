/*
 * Android-side copy of an alert rule that holds a code and a last-update time. It can be built
 * from another rule definition, from a StatusUpdate DTO through fromDto, or from a Parcel. The
 * Parcel form carries the date as epoch milliseconds, with -1 standing for no date.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.rule.StatusUpdate;

import java.io.Serializable;
import java.util.Date;

public class Rule extends com.brasano.tid_alerts.definitions.Rule implements Parcelable, Convertible<StatusUpdate>, Serializable {
    public static final Parcelable.Creator<Rule> CREATOR = new Parcelable.Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel source) {
            return new Rule(source);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };

    private String mCode;
    private Date mUpdatedAt;

    public Rule() {
    }

    /**
     * Reads the code, then the date. The -1 written for a null date is turned back into null
     * rather than a Date.
     */
    protected Rule(Parcel in) {
        this.mCode = in.readString();
        long tmpMUpdatedAt = in.readLong();
        this.mUpdatedAt = tmpMUpdatedAt == -1 ? null : new Date(tmpMUpdatedAt);
    }

    /**
     * Takes both values from the given rule. A null rule leaves both fields null.
     */
    public Rule(com.brasano.tid_alerts.definitions.Rule r) {
        if(r != null) {
            mCode = r.getCode();
            mUpdatedAt = r.getUpdatedAt();
        }
    }

    public Rule(Dto dto) {
        fromDto(dto);
    }

    /**
     * Reads only a StatusUpdate. Any other DTO, or null, returns this with its fields unchanged.
     */
    public Convertible fromDto(Dto dto) {
        if(dto != null) {
            if(dto instanceof StatusUpdate) {
                StatusUpdate statusUpdate = (StatusUpdate) dto;
                mCode = statusUpdate.code;
                mUpdatedAt = statusUpdate.updatedAt;
            }
        }

        return this;
    }

    @NonNull
    @Override
    public String getCode() {
        return mCode;
    }

    @Override
    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public StatusUpdate toDto() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the code, then the update time as milliseconds, or -1 when there is no date. The
     * order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCode);
        dest.writeLong(this.mUpdatedAt != null ? this.mUpdatedAt.getTime() : -1);
    }
}
