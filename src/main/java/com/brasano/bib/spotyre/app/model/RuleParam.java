/*
 * Android-side copy of a rule parameter that holds a code and a numeric value. It is filled from a
 * RuleParameter, from a MeasureValue DTO through fromDto, or from a Parcel. The value is a boxed
 * Double throughout, so a missing value survives parceling as null rather than becoming zero.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.brasano.tid_alerts.definitions.RuleParameter;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.rule.MeasureValue;

import java.io.Serializable;

public class RuleParam extends RuleParameter implements Parcelable, Convertible<MeasureValue>, Serializable {

    public static final Parcelable.Creator<RuleParam> CREATOR = new Parcelable.Creator<RuleParam>() {
        @Override
        public RuleParam createFromParcel(Parcel source) {
            return new RuleParam(source);
        }

        @Override
        public RuleParam[] newArray(int size) {
            return new RuleParam[size];
        }
    };

    private String mCode;
    private Double mValue;

    public RuleParam() {
    }

    /**
     * Reads the code, then the value, in the order writeToParcel writes them. readValue gives back
     * null when null was written.
     */
    protected RuleParam(Parcel in) {
        this.mCode = in.readString();
        this.mValue = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Copies the code and value of the given parameter. A null parameter leaves both fields null.
     */
    public RuleParam(RuleParameter ruleParameter) {
        if(ruleParameter != null) {
            mCode = ruleParameter.getCode();
            mValue = ruleParameter.getValue();
        }
    }

    public RuleParam(Dto dto) {
        fromDto(dto);
    }

    /**
     * Reads only a MeasureValue. Any other DTO, or null, returns this unchanged.
     */
    public Convertible fromDto(Dto dto) {
        if(dto != null) {
            if(dto instanceof MeasureValue) {
                MeasureValue measureValue = (MeasureValue) dto;
                mCode = measureValue.code;
                mValue = measureValue.value;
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
    public Double getValue() {
        return mValue;
    }

    @Override
    public MeasureValue toDto() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The code goes through writeString and the value through writeValue, which also records a
     * null Double.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCode);
        dest.writeValue(this.mValue);
    }
}
