/*
 * Supplies the vehicle creation form with localized labels, vehicle type names and axle function
 * names. Every string is resolved once in the constructor, so the application singleton must be
 * available at construction, and the stored text is whatever the resources gave then. format picks
 * a map by code: two codes look up an enum passed in params[0], and any other code is a plain
 * label lookup.
 */
package com.brasano.bib.spotyre.app.dictionary;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.codes.VehicleType;
import com.brasano.tid_widgets.StringFormatter;

import java.util.HashMap;
import java.util.Map;

public final class VehicleFormDictionary implements StringFormatter {

    private Map<String, String> labels;
    /**
     * Only the enum constants listed below have entries; any other constant maps to null.
     */
    private Map<VehicleType, String> vehicleTypes;
    private Map<AxleFunction, String> axleTypes;

    public VehicleFormDictionary() {
        ApplicationSpotyre spotyre = ApplicationSpotyre.getInstance();
        labels = new HashMap<>();
        labels.put("dico_createVeh_hint_immat", spotyre.getString(R.string.plate_number));
        labels.put("dico_createVeh_hint_customCode", spotyre.getString(R.string.fleet_number));
        labels.put("dico_createVeh_hint_vehType", spotyre.getString(R.string.vehicle_type));

        labels.put("dico_createVeh_confirmCreate", spotyre.getString(R.string.vehicle_create_confirm));
        labels.put("dico_createVeh_confirmUpdate", spotyre.getString(R.string.vehicle_update_confirm));
        labels.put("dico_createVeh_label_cancel", spotyre.getString(R.string.cancel));

        labels.put("dico_createVeh_error_plateNum_man", spotyre.getString(R.string.vehicle_create_err_plateNumMan));
        labels.put("dico_createVeh_error_vehType_man", spotyre.getString(R.string.vehicle_create_err_vehTypeMan));

        vehicleTypes = new HashMap<>();
        vehicleTypes.put(VehicleType.BUS, spotyre.getString(R.string.vehtype_bus));
        vehicleTypes.put(VehicleType.COACH, spotyre.getString(R.string.vehtype_coach));
        vehicleTypes.put(VehicleType.RIGID, spotyre.getString(R.string.vehtype_rgid));
        vehicleTypes.put(VehicleType.TRACTOR, spotyre.getString(R.string.vehtype_tractor));
        vehicleTypes.put(VehicleType.TRAILER, spotyre.getString(R.string.vehtype_trailer));
        vehicleTypes.put(VehicleType.CAR, spotyre.getString(R.string.vehtype_car));

        axleTypes = new HashMap<>();
        axleTypes.put(AxleFunction.CARRY,spotyre.getString(R.string.axleType_carry));
        axleTypes.put(AxleFunction.DRIVE,spotyre.getString(R.string.axleType_drive));
        axleTypes.put(AxleFunction.LIFT,spotyre.getString(R.string.axleType_lift));
        axleTypes.put(AxleFunction.STEER,spotyre.getString(R.string.axleType_steer));
    }
    @Override
    public String format(String dictionaryCode, Object... params) {
        // A null code throws NullPointerException here, because switching on a null String does
        // so; it does not return null.
        switch(dictionaryCode){
            case "dico_createVeh_axleType":
                // params[0] must be an AxleFunction or null, and null yields null; empty params
                // throw ArrayIndexOutOfBoundsException.
                return axleTypes.get((AxleFunction)params[0]);
            case "dico_createVeh_vehType":
                return vehicleTypes.get((VehicleType) params[0]);
            default:
                // Unknown codes return null from the map lookup.
                return labels.get(dictionaryCode);
        }
    }
}
