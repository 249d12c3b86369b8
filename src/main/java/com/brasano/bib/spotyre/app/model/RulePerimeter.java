/*
 * Android-side copy of an alert rule's scope, made of a list of axle functions and a list of
 * vehicle groups. It can be filled from a Perimeter definition, from the REST Perimeter DTO
 * through fromDto, or from a Parcel. Each source appends to the two lists, which exist from
 * construction. Vehicle groups are always stored as VehicleGroups, whichever source they come
 * from. DTO axle types arrive as codes and are turned into AxleFunction constants by name.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_alerts.definitions.Perimeter;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RulePerimeter extends Perimeter implements Parcelable, Convertible<com.brasano.tid_api_rest_interface.model.rule.Perimeter>, Serializable {
    private static final String LOG_TAG = RulePerimeter.class.getSimpleName();

    public static final Parcelable.Creator<RulePerimeter> CREATOR = new Parcelable.Creator<RulePerimeter>() {
        @Override
        public RulePerimeter createFromParcel(Parcel source) {
            return new RulePerimeter(source);
        }

        @Override
        public RulePerimeter[] newArray(int size) {
            return new RulePerimeter[size];
        }
    };

    /**
     * Both lists are created here, so every constructor and fromDto only add to them. The getters
     * therefore return an empty list, never null, when nothing was added.
     */
    private ArrayList<AxleFunction> mAxleTypes = new ArrayList<>();
    private ArrayList<VehicleGroups> mVehicleGroupsList = new ArrayList<>();

    public RulePerimeter() {
    }

    /**
     * Axle functions are copied as they are, and each vehicle group is wrapped in a new
     * VehicleGroups. isNotEmpty skips a source list that is null or empty.
     */
    public RulePerimeter(Perimeter perimeter) {
        if(perimeter != null) {
            if(CollectionUtils.isNotEmpty(perimeter.getAxleTypes())) {
                for(AxleFunction at : perimeter.getAxleTypes()) {
                    mAxleTypes.add(at);
                }
            }

            if(CollectionUtils.isNotEmpty(perimeter.getVehicleGroups())) {
                for(VehicleGroup vg : perimeter.getVehicleGroups()) {
                    mVehicleGroupsList.add(new VehicleGroups(vg));
                }
            }
        }
    }

    public RulePerimeter(Dto dto) {
        fromDto(dto);
    }

    /**
     * Each readList fills the list already created, in the same order writeToParcel wrote it.
     */
    protected RulePerimeter(Parcel in) {
        in.readList(mAxleTypes, RulePerimeter.class.getClassLoader());
        in.readList(mVehicleGroupsList, RulePerimeter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mAxleTypes);
        dest.writeList(this.mVehicleGroupsList);
    }

    /**
     * Entries are appended, not replaced, so calling fromDto on a filled instance adds to what is
     * already there.
     */
    public Convertible fromDto(Dto dto) {
        if(dto != null) {
            if(dto instanceof com.brasano.tid_api_rest_interface.model.rule.Perimeter) {
                com.brasano.tid_api_rest_interface.model.rule.Perimeter perimeter = ((com.brasano.tid_api_rest_interface.model.rule.Perimeter) dto);
                if(CollectionUtils.isNotEmpty(perimeter.vehicleGroups)) {
                    for(com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup vg : perimeter.vehicleGroups) {
                        // Null entries in the DTO's group list are skipped instead of being
                        // wrapped.
                        if(vg != null) {
                            mVehicleGroupsList.add(new VehicleGroups(vg));
                        }
                    }
                }
                // Unknown axle type codes are ignored
                try {
                    // Each code is upper-cased before matching, so a lower-case code can match an
                    // upper-case constant name. The catch wraps the whole loop, so the first code
                    // that cannot be matched, or is null, ends the loop. Example: codes A,
                    // unknown, B keep only A's constant.
                    if(CollectionUtils.isNotEmpty(perimeter.axleTypes)) {
                        for(com.brasano.tid_api_rest_interface.dto.catalog.TreadCode t : perimeter.axleTypes) {
                            mAxleTypes.add(AxleFunction.valueOf(t.code.toUpperCase()));
                        }
                    }
                } catch(Exception e) {
                }
            }
        }

        return this;
    }

    /**
     * Both getters return the internal list itself, so a caller who changes it changes this
     * perimeter.
     */
    @Nullable
    @Override
    public List<AxleFunction> getAxleTypes() {
        return mAxleTypes;
    }

    @Nullable
    @Override
    public List<? extends VehicleGroup> getVehicleGroups() {
        return mVehicleGroupsList;
    }

    @Override
    public com.brasano.tid_api_rest_interface.model.rule.Perimeter toDto() {
        return null;
    }
}
