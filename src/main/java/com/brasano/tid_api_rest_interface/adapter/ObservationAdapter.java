/*
 * Turns a JSON array of observation objects into a list of VehicleBase subclasses, choosing the
 * class of each element from its "type" string. A static table built once at class load maps known
 * codes to classes; one code instead picks its class from the shape of the element's ribNumber
 * field, and codes not in the table fall back to a family base class found by substring. Each
 * element is then bound by a private Gson that reads only @Expose fields and uses DateAdapter for
 * dates, so adapters registered on the outer Gson do not apply inside observations. Elements that
 * fail are logged and dropped, so the result can be shorter than the input array.
 */
package com.brasano.tid_api_rest_interface.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brasano.tid_api_rest_interface.a.k.HeavyVehicle;
import com.brasano.tid_api_rest_interface.a.k.LightVehicle;
import com.brasano.tid_api_rest_interface.a.k.TrailerVehicle;
import com.brasano.tid_api_rest_interface.a.k.VehicleBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObservationAdapter implements JsonDeserializer<List<VehicleBase>> {

    /**
     * Holds the type codes used as keys of observationTypes; the table in the static block, not
     * these constant names, decides which class each code yields. Because every member is a
     * compile-time String constant, these static fields are allowed in this non-static inner
     * class.
     */
    private class ObservationTypeID {
        // Light vehicles
        private static final String DEVICE_PRESSURE_MONITORING_CODE = "M_DEV_MON";
        private static final String DEVICE_COUPE_CODE = "E_DEV_RFD";
        private static final String DEVICE_ROADSTER_CODE = "E_DEV_CON";
        private static final String DEVICE_CROSSOVER_CODE = "E_DEV_SHP";
        private static final String DEVICE_AXLE_RAISED_CODE = "E_DEV_ANF";
        private static final String DEVICE_AXLE_LOWERED_CODE = "E_DEV_DNF";
        private static final String DEVICE_VEHICLE_RUNFLATS_ON_CODE = "E_DEV_ARF";
        private static final String DEVICE_VEHICLE_RUNFLATS_OFF_CODE = "E_DEV_DRF";
        private static final String DEVICE_MOUNTED_ON_CODE = "E_DEV_AFI";
        private static final String DEVICE_UNMOUNTED_CODE = "E_DEV_DFI";
        private static final String DEVICE_MIXING_CODE = "E_DEV_CTP";
        private static final String DEVICE_BALANCING_CODE = "E_DEV_PLD";
        // Trailer vehicles
        private static final String VEHICLE_REEFER_CODE = "M_VEH_MLG";
        private static final String VEHICLE_CURTAINSIDER_CODE = "M_VEH_GPS";
        private static final String VEHICLE_AXLE_RAISED_CODE = "E_VEH_ANF";
        private static final String VEHICLE_AXLE_LOWERED_CODE = "E_VEH_DNF";
        private static final String VEHICLE_VEHICLE_RUNFLATS_ON_CODE = "E_VEH_ARF";
        private static final String VEHICLE_VEHICLE_RUNFLATS_OFF_CODE = "E_VEH_DRF";
        private static final String VEHICLE_MOUNTED_ON_CODE = "E_VEH_AFI";
        private static final String VEHICLE_UNMOUNTED_CODE = "E_VEH_DFI";
        // Heavy vehicles
        private static final String HEAVY_TYRE_INFLATION_PRESSURE_MEASURE_CODE = "M_CAS_PRS";
        private static final String HEAVY_TYRE_TEMPERATURE_MEASURE_CODE = "M_CAS_TMP";
        private static final String HEAVY_TYRE_MILEAGE_CODE = "M_CAS_MLG";
        private static final String HEAVY_TYRE_TREAD_DEPTH_CODE = "M_CAS_CTP";
        private static final String HEAVY_TYRE_PAYLOAD_CODE = "M_CAS_PLD";
        private static final String HEAVY_TYRE_SWEPT_SURFACE = "E_CAS_SWP";
        private static final String HEAVY_TYRE_RING_VISUAL_INSPECTION_CODE = "E_CAS_RGV";
        private static final String HEAVY_TYRE_REPAIR_CODE = "E_CAS_RPR";
        private static final String HEAVY_TYRE_REMOVAL_CODE = "E_CAS_RTR";
        private static final String HEAVY_TYRE_SUTURE_CODE = "E_CAS_SRT";
        private static final String HEAVY_TYRE_FLAP_CODE = "E_CAS_FLP";
        private static final String HEAVY_TYRE_ACCORDING_TO_PLAN_CODE = "E_CAS_ATP";
        private static final String HEAVY_TYRE_DIFFERENT_FROM_PLAN_CODE = "E_CAS_DTP";
        private static final String HEAVY_TYRE_MOUNTED_CODE = "E_CAS_MNT";
        private static final String HEAVY_TYRE_UNMOUNTED_CODE = "E_CAS_UMT";
        private static final String HEAVY_TYRE_NEW_ON_VEHICLE_CODE = "E_CAS_SIT";
        private static final String HEAVY_TYRE_USED_ON_VEHICLE_CODE = "E_CAS_UST";
        private static final String HEAVY_TYRE_TY_CODE = "E_CAS_USE";
        private static final String HEAVY_TYRE_UNKNOWN_SHIFT_CODE = "E_CAS_SUS";
        private static final String HEAVY_TYRE_INSIDE_WEAR_CODE = "E_CAS_IWR";
        private static final String HEAVY_TYRE_OUTSIDE_WEAR_CODE = "E_CAS_OWR";
        private static final String HEAVY_TYRE_VEHICLE_RUNFLATS_ON_CODE = "E_CAS_ARF";
        private static final String HEAVY_TYRE_VEHICLE_RUNFLATS_OFF_CODE = "E_CAS_DRF";
        private static final String HEAVY_TYRE_MOUNTED_ON_CODE = "E_CAS_AFI";
        private static final String HEAVY_TYRE_MOUNTED_OFF_CODE = "E_CAS_DFI";
        private static final String HEAVY_TYRE_ISOLATED_ON_CODE = "E_CAS_ASS";
        private static final String HEAVY_TYRE_ISOLATED_OFF_CODE = "E_CAS_DAS";
        /**
         * Not a key of observationTypes; parseObservations tests for it before the table lookup,
         * so it never reaches the substring fallback even though it contains _CAS_.
         */
        private static final String HEAVY_TYRE_RING_ROTATING_INSPECTION_CODE = "M_CAS_RTD";

        /**
         * Never instantiated; the class only holds constants.
         */
        private ObservationTypeID() {

        }
    }

    private static final Logger logger = Logger.getLogger(ObservationAdapter.class.getName());

    /**
     * Filled only in the static block below, before any lookup can run, and only read afterwards;
     * several codes share one class, e.g. both axle raised and lowered trailer codes yield
     * TrailerVehicle.Tipper.
     */
    private static final Map<String, Class<? extends VehicleBase>> observationTypes = new HashMap<>();

    static {
        // Trailer-family codes (the _VEH_ constants); each on/off or raised/lowered pair maps to
        // one shared class.
        observationTypes.put(ObservationTypeID.VEHICLE_REEFER_CODE, TrailerVehicle.Reefer.class);
        observationTypes.put(ObservationTypeID.VEHICLE_CURTAINSIDER_CODE, TrailerVehicle.Curtainsider.class);
        observationTypes.put(ObservationTypeID.VEHICLE_AXLE_RAISED_CODE, TrailerVehicle.Tipper.class);
        observationTypes.put(ObservationTypeID.VEHICLE_AXLE_LOWERED_CODE, TrailerVehicle.Tipper.class);
        observationTypes.put(ObservationTypeID.VEHICLE_VEHICLE_RUNFLATS_ON_CODE, TrailerVehicle.Box.class);
        observationTypes.put(ObservationTypeID.VEHICLE_VEHICLE_RUNFLATS_OFF_CODE, TrailerVehicle.Box.class);
        observationTypes.put(ObservationTypeID.VEHICLE_MOUNTED_ON_CODE, TrailerVehicle.Flatbed.class);
        observationTypes.put(ObservationTypeID.VEHICLE_UNMOUNTED_CODE, TrailerVehicle.Flatbed.class);

        // Heavy-family codes (the _CAS_ constants); many map to HeavyVehicle itself rather than a
        // subclass, the same class an unmapped _CAS_ code gets from the fallback.
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_INFLATION_PRESSURE_MEASURE_CODE, HeavyVehicle.Quad.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_TEMPERATURE_MEASURE_CODE, HeavyVehicle.Scooter.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_MILEAGE_CODE, HeavyVehicle.Trailer.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_TREAD_DEPTH_CODE, HeavyVehicle.Bulldozer.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_PAYLOAD_CODE, HeavyVehicle.Tanker.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_SWEPT_SURFACE, HeavyVehicle.Crane.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_RING_VISUAL_INSPECTION_CODE,
                HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_REPAIR_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_REMOVAL_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_SUTURE_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_FLAP_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_ACCORDING_TO_PLAN_CODE, HeavyVehicle.Tractor.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_DIFFERENT_FROM_PLAN_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_MOUNTED_CODE, HeavyVehicle.Lorry.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_UNMOUNTED_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_NEW_ON_VEHICLE_CODE, HeavyVehicle.Coach.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_USED_ON_VEHICLE_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_TY_CODE, HeavyVehicle.Van.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_UNKNOWN_SHIFT_CODE, HeavyVehicle.Van.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_INSIDE_WEAR_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_OUTSIDE_WEAR_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_VEHICLE_RUNFLATS_ON_CODE, HeavyVehicle.Bus.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_VEHICLE_RUNFLATS_OFF_CODE, HeavyVehicle.Bus.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_MOUNTED_ON_CODE, HeavyVehicle.HeavyTruck.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_MOUNTED_OFF_CODE, HeavyVehicle.HeavyTruck.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_ISOLATED_ON_CODE, HeavyVehicle.class);
        observationTypes.put(ObservationTypeID.HEAVY_TYRE_ISOLATED_OFF_CODE, HeavyVehicle.class);
        // Device-family codes (the _DEV_ constants), each mapped to a LightVehicle subclass.
        observationTypes.put(ObservationTypeID.DEVICE_PRESSURE_MONITORING_CODE, LightVehicle.Minivan.class);
        observationTypes.put(ObservationTypeID.DEVICE_COUPE_CODE, LightVehicle.Coupe.class);
        observationTypes.put(ObservationTypeID.DEVICE_ROADSTER_CODE, LightVehicle.Roadster.class);
        observationTypes.put(ObservationTypeID.DEVICE_CROSSOVER_CODE, LightVehicle.Roadster.class);
        observationTypes.put(ObservationTypeID.DEVICE_AXLE_RAISED_CODE, LightVehicle.Estate.class);
        observationTypes.put(ObservationTypeID.DEVICE_AXLE_LOWERED_CODE, LightVehicle.Estate.class);
        observationTypes.put(ObservationTypeID.DEVICE_VEHICLE_RUNFLATS_ON_CODE, LightVehicle.Hatchback.class);
        observationTypes.put(ObservationTypeID.DEVICE_VEHICLE_RUNFLATS_OFF_CODE, LightVehicle.Hatchback.class);
        observationTypes.put(ObservationTypeID.DEVICE_MOUNTED_ON_CODE, LightVehicle.Sedan.class);
        observationTypes.put(ObservationTypeID.DEVICE_UNMOUNTED_CODE, LightVehicle.Sedan.class);
        observationTypes.put(ObservationTypeID.DEVICE_MIXING_CODE, LightVehicle.Cabriolet.class);
        observationTypes.put(ObservationTypeID.DEVICE_BALANCING_CODE, LightVehicle.Cabriolet.class);

    }

    /**
     * An empty array gives an empty list, and a JSON value that is not an array makes
     * getAsJsonArray throw before any element is read.
     */
    private List<VehicleBase> parseObservations(JsonElement json) throws JsonParseException {
        List<VehicleBase> observations = new ArrayList<>();
        Type dateType = new TypeToken<Date>() {
        }.getType();
        // A fresh Gson and DateAdapter are built on each call; only fields marked @Expose are
        // bound, and a bad date string leaves that field null instead of failing the element.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(dateType, new DateAdapter()).create();
        for (JsonElement jsonElement : json.getAsJsonArray()) {
            // This runs outside the try, so an array element that is not a JSON object throws out
            // of the whole call instead of being skipped.
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Default kept when the code is not in the table and matches no family substring; such
            // an element is still bound, as plain VehicleBase.
            Class<? extends VehicleBase> classObservation = VehicleBase.class;
            try {
                // A missing "type" key makes get return null, and the resulting
                // NullPointerException is caught below, dropping only this element.
                final String type = jsonObject.get("type").getAsString();
                // Example: {"type":"M_CAS_RTD","ribNumber":[1,2]} becomes HeavyVehicle.Minibus,
                // while a ribNumber of 3, a JSON null or no ribNumber at all gives
                // HeavyVehicle.Motorbike.
                if (type.equals(ObservationTypeID.HEAVY_TYRE_RING_ROTATING_INSPECTION_CODE)) {
                    // The class depends on whether ribNumber holds an array
                    JsonElement rib = jsonObject.get("ribNumber");
                    if (rib != null && rib.isJsonArray()) {
                        classObservation = HeavyVehicle.Minibus.class;
                    } else {
                        classObservation = HeavyVehicle.Motorbike.class;
                    }
                } else {
                    // A table hit replaces the default; on a miss the class stays VehicleBase and
                    // the substring tests apply in the order _CAS_, _VEH_, _DEV_, so an unmapped
                    // "E_CAS_NEW" becomes HeavyVehicle and a code containing none of the three
                    // stays VehicleBase.
                    if (observationTypes.containsKey(type)) {
                        classObservation = observationTypes.get(type);
                    }
                    // Unmapped codes fall back to the base class of their family
                    if ((classObservation == null || classObservation.equals(VehicleBase.class))
                            && type.contains("_CAS_"))
                        classObservation = HeavyVehicle.class;
                    else if ((classObservation == null || classObservation.equals(VehicleBase.class))
                            && type.contains("_VEH_"))
                        classObservation = TrailerVehicle.class;
                    else if ((classObservation == null || classObservation.equals(VehicleBase.class))
                            && type.contains("_DEV_"))
                        classObservation = LightVehicle.class;
                }
                // Gson binds the object to the chosen class here; a binding exception is caught
                // below like any other per-element failure.
                if (classObservation != null)
                    observations.add(gson.fromJson(jsonObject, classObservation));
            } catch (Exception e) {
                // The element is logged at WARNING and dropped, and the loop carries on, so one
                // bad observation does not lose the rest of the array.
                logger.log(Level.WARNING, "fail to parse an observation", e);
            }
        }
        return observations;
    }

    @Override
    public List<VehicleBase> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // typeOfT and context are ignored; the nested Gson built in parseObservations does all
        // binding.
        return parseObservations(json);
    }
}
