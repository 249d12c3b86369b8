/*
 * Wraps an alert definition (a rule, a perimeter and a list of parameters) so it can be stored by
 * ORMLite in the RULES table and passed between Android components as a Parcelable. It can be
 * built from another AlertDefinition or from a RuleConfig received from the REST layer. The
 * constructors copy each part into the local wrapper types Rule, RulePerimeter and RuleParam, and
 * the AlertDefinition getters return those wrappers. Parcel reading and writing must keep the same
 * field order.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.tid_alerts.definitions.AlertDefinition;
import com.brasano.tid_alerts.definitions.Perimeter;
import com.brasano.tid_alerts.definitions.RuleParameter;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.rule.MeasureValue;
import com.brasano.tid_api_rest_interface.model.rule.RuleConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/*
 *  Class holding a rule setting
 */
@SuppressWarnings("SpellCheckingInspection")
@DatabaseTable(tableName = "RULES")
public class RuleSetting extends AlertDefinition implements Parcelable, Persistable, Convertible<RuleConfig>, Serializable {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_RULE = "rule";
    public static final String COLUMN_PERIMETER = "perimeter";
    public static final String COLUMN_PARAMS = "parameters";

    public static final Creator<RuleSetting> CREATOR = new Creator<RuleSetting>() {
        @Override
        public RuleSetting createFromParcel(Parcel source) {
            return new RuleSetting(source);
        }

        @Override
        public RuleSetting[] newArray(int size) {
            return new RuleSetting[size];
        }
    };

    /**
     * ORMLite fills this in on insert because generatedId is set, so it stays null until the row
     * is saved or the object is read from a parcel.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Long mId;

    /**
     * ORMLite stores this field and the next two as serialized byte columns, so the wrapper types
     * must remain Serializable.
     */
    @DatabaseField(columnName = COLUMN_RULE, dataType = DataType.SERIALIZABLE)
    private Rule mRule;

    @DatabaseField(columnName = COLUMN_PERIMETER, dataType = DataType.SERIALIZABLE)
    private RulePerimeter mPerimeter;

    /**
     * Starts as an empty list, so fromDto can append to it and objects built without parameters
     * still hold a list.
     */
    @DatabaseField(columnName = COLUMN_PARAMS, dataType = DataType.SERIALIZABLE)
    private ArrayList<RuleParam> mParams = new ArrayList<>();

    public RuleSetting() {
    }

    public RuleSetting(Dto dto) {
        this.fromDto(dto);
    }

    /**
     * A null source leaves every field at its default. Parameters are copied only when the source
     * list is non-empty; otherwise mParams keeps the empty list from its initializer.
     */
    public RuleSetting(AlertDefinition alertDefinition) {
        if (alertDefinition != null) {
            this.mRule = new Rule(alertDefinition.getRule());
            this.mPerimeter = new RulePerimeter(alertDefinition.getPerimeter());
            if (CollectionUtils.isNotEmpty(alertDefinition.getRuleParameters())) {
                this.mParams = new ArrayList<>();
                for (RuleParameter ruleParameter : alertDefinition.getRuleParameters()) {
                    this.mParams.add(new RuleParam(ruleParameter));
                }
            }

        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, rule, perimeter, then the typed
     * parameter list. readValue lets a null id survive the round trip.
     */
    protected RuleSetting(Parcel in) {
        this.mId = (Long) in.readValue(Long.class.getClassLoader());
        this.mRule = in.readParcelable(Rule.class.getClassLoader());
        this.mPerimeter = in.readParcelable(RulePerimeter.class.getClassLoader());
        this.mParams = in.createTypedArrayList(RuleParam.CREATOR);
    }

    @Override
    public void serializeFields() {
    }

    @Override
    public void deserializeFields() {
    }

    @Override
    public void refreshLocalId() {
        // Do nothing
    }

    @Override
    public RuleConfig toDto() {
        return null;
    }

    /**
     * Only a RuleConfig is applied; null or any other Dto returns this unchanged. A null rule or
     * perimeter keeps the current value. Parameters are appended to the existing list rather than
     * replacing it, and null entries are skipped, so two calls with a three-parameter config leave
     * six entries.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public Convertible fromDto(Dto dto) {
        if (dto != null && dto instanceof RuleConfig) {
            RuleConfig alertConfig = (RuleConfig) dto;
            if (alertConfig.rule != null) {
                this.mRule = new Rule(alertConfig.rule);
            }
            if (alertConfig.perimeter != null) {
                this.mPerimeter = new RulePerimeter(alertConfig.perimeter);
            }
            if (CollectionUtils.isNotEmpty(alertConfig.parameters)) {
                for (MeasureValue measureValue : alertConfig.parameters) {
                    if (measureValue != null) {
                        this.mParams.add(new RuleParam(measureValue));
                    }
                }
            }
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @NonNull
    public com.brasano.tid_alerts.definitions.Rule getRule() {
        return this.mRule;
    }

    /**
     * Returns the backing list itself, so changes made through it show up in this object.
     */
    @Override
    @NonNull
    public List<? extends RuleParameter> getRuleParameters() {
        return this.mParams;
    }

    @Override
    @NonNull
    public Perimeter getPerimeter() {
        return this.mPerimeter;
    }

    /**
     * Writes the id with writeValue so a null id is kept, then rule, perimeter and parameters in
     * the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mId);
        dest.writeParcelable(this.mRule, flags);
        dest.writeParcelable(this.mPerimeter, flags);
        dest.writeTypedList(this.mParams);
    }
}
