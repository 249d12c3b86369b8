package com.brasano.bib.spotyre.app.util;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.util.format.MeasureFormatter;
import com.brasano.model.Reading;
import com.brasano.unit.MeasureUnit;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSet;
import com.brasano.observation.ObservationType;
import com.brasano.event.AssociationEvent;
import com.brasano.event.MountOnVehicleEvent;
import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.event.TyreStatusReading;
import com.brasano.event.model.ObservationAction;
import com.brasano.event.model.PassageEventType;
import com.brasano.event2.MileageEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds display text for observations from string resources, and lists a casing's observations in
 * a fixed action order.
 */
public final class ObservationUtils {
    // each entry holds the full text id at index 0 and the short text id at index 1
    private static final Map<ObservationType, int[]> observationStringIds;
    /**
     * The order of this list sets the order of getObservations results. PRESSURE, TREAD_DEPTH,
     * TEMPERATURE and MILEAGE have text below but are absent here, so getObservations never
     * returns them.
     */
    private static final List<ObservationAction> observationTypes;

    static {
        // The array length must match the number of assignments below. An unassigned slot would
        // stay null and be passed on to getByType.
        ObservationAction[] observationActionArr = new ObservationAction[18];
        observationActionArr[0] = ObservationAction.MOUNT_ON_RIM;
        observationActionArr[1] = ObservationAction.UMOUNT_FROM_RIM;
        observationActionArr[2] = ObservationAction.ASSOCIATE;
        observationActionArr[3] = ObservationAction.DISSOCIATE;
        observationActionArr[4] = ObservationAction.FLIP;
        observationActionArr[5] = ObservationAction.ENTER_IN_WARRANTY;
        observationActionArr[6] = ObservationAction.OUT_OF_WARRANTY;
        observationActionArr[7] = ObservationAction.MOUNT_ON_VEHICLE;
        observationActionArr[8] = ObservationAction.UMOUNT_FROM_VEHICLE;
        observationActionArr[9] = ObservationAction.REGROOVE;
        observationActionArr[10] = ObservationAction.REPAIR;
        observationActionArr[11] = ObservationAction.RETREAD;
        observationActionArr[12] = ObservationAction.IN_STOCK;
        observationActionArr[13] = ObservationAction.OUT_OF_SITE;
        observationActionArr[14] = ObservationAction.USE_BY_COMPANY;
        observationActionArr[15] = ObservationAction.OUT_OF_COMPANY;
        observationActionArr[16] = ObservationAction.SWAP;
        observationActionArr[17] = ObservationAction.SEND_TO_RETREAD;
        observationTypes = Arrays.asList(observationActionArr);
        // The cases in getObservationText index this map without a containsKey check, so each type
        // they handle must keep an entry. Where both ids are equal, the short text is the same as
        // the full text.
        Map<ObservationType, int[]> stringIds = new HashMap<>();
        stringIds.put(ObservationAction.MOUNT_ON_RIM, new int[]{R.string.obs_assembled, R.string.obs_assembled});
        stringIds.put(ObservationAction.UMOUNT_FROM_RIM, new int[]{R.string.obs_disassembled, R.string.obs_disassembled});
        stringIds.put(ObservationAction.FLIP, new int[]{R.string.obs_flipped, R.string.obs_flipped_short});
        stringIds.put(ObservationAction.ENTER_IN_WARRANTY, new int[]{R.string.obs_inWarranty, R.string.obs_inWarranty});
        stringIds.put(ObservationAction.OUT_OF_WARRANTY, new int[]{R.string.obs_outWarranty, R.string.obs_outWarranty});
        stringIds.put(ObservationAction.MOUNT_ON_VEHICLE, new int[]{R.string.obs_mounted, R.string.obs_mounted_short});
        stringIds.put(ObservationAction.UMOUNT_FROM_VEHICLE, new int[]{R.string.obs_unmounted, R.string.obs_unmounted});
        stringIds.put(ObservationAction.REGROOVE, new int[]{R.string.obs_regrooved, R.string.obs_regrooved});
        stringIds.put(ObservationAction.REPAIR, new int[]{R.string.obs_repaired, R.string.obs_repaired});
        stringIds.put(ObservationAction.RETREAD, new int[]{R.string.obs_retreaded, R.string.obs_retreaded});
        stringIds.put(ObservationAction.IN_STOCK, new int[]{R.string.obs_inStock, R.string.obs_inStock_short});
        stringIds.put(ObservationAction.OUT_OF_SITE, new int[]{R.string.obs_outStock, R.string.obs_outStock_short});
        stringIds.put(ObservationAction.USE_BY_COMPANY, new int[]{R.string.obs_inCompany, R.string.obs_inCompany_short});
        stringIds.put(ObservationAction.OUT_OF_COMPANY, new int[]{R.string.obs_outCompany, R.string.obs_outCompany_short});
        stringIds.put(ObservationAction.SWAP, new int[]{R.string.obs_swapped, R.string.obs_swapped_short});
        stringIds.put(ObservationAction.ASSOCIATE, new int[]{R.string.obs_associated, R.string.obs_associated_short});
        stringIds.put(ObservationAction.DISSOCIATE, new int[]{R.string.obs_dissociated, R.string.obs_dissociated});
        stringIds.put(ObservationAction.SEND_TO_RETREAD, new int[]{R.string.obs_sendRetread, R.string.obs_sendRetread});
        stringIds.put(ObservationAction.PRESSURE, new int[]{R.string.obs_prs, R.string.obs_prs});
        stringIds.put(ObservationAction.TREAD_DEPTH, new int[]{R.string.obs_rtd, R.string.obs_rtd});
        stringIds.put(ObservationAction.TEMPERATURE, new int[]{R.string.obs_tmp, R.string.obs_tmp});
        stringIds.put(PassageEventType.MILEAGE, new int[]{R.string.obs_veh_mlg, R.string.obs_veh_mlg});
        observationStringIds = stringIds;
    }

    /**
     * Index 1 of the id pair is used when shortText is set, otherwise index 0. A null type, or a
     * type with no entry, gives the unknown text. Each cast assumes the observation's class
     * matches its type.
     */
    public static String getObservationText(Observation observation, boolean shortText) {
        MeasureUnit unit;
        ApplicationSpotyre app = ApplicationSpotyre.getInstance();
        ObservationType action = observation.getType();
        if (action != null) {
            if (action instanceof PassageEventType) {
                switch ((PassageEventType) action) {
                    case MILEAGE:
                        unit = app.getPreferenceSet().get("DISTANCE");
                        MileageEvent mlgObs = (MileageEvent) observation;
                        // Mileage is converted from the base unit to the preferred distance unit,
                        // rounded up, and digit-grouped. For example, 12345.2 becomes "12,346"
                        // plus the unit code. A null mileage passes an empty string as the
                        // argument.
                        return app.getString(observationStringIds.get(action)[shortText?1:0], mlgObs.mileage == null?"":String.format(Locale.getDefault(), "%,.0f %s", new Object[]{Double.valueOf(Math.ceil(unit.fromBase(mlgObs.mileage).doubleValue())), unit.getCode()}));
                    default:
                        if (observationStringIds.containsKey(action)) {
                            return app.getString(observationStringIds.get(action)[shortText?1:0]);
                        }
                        break;
                }
            } else {
                switch ((ObservationAction) action) {
                    case ASSOCIATE:
                        AssociationEvent assoObs = (AssociationEvent) observation;
                        // The short form gets only the association type. The full form also gets
                        // the identifier.
                        return shortText?app.getString(observationStringIds.get(action)[1], assoObs.getAssociationType().toString()):app.getString(observationStringIds.get(action)[0], assoObs.getAssociationType().toString(), assoObs.getIdentifier());
                    case DISSOCIATE:
                        AssociationEvent dissoObs = (AssociationEvent) observation;
                        return app.getString(observationStringIds.get(action)[shortText?1:0], dissoObs.getAssociationType().toString());
                    case MOUNT_ON_VEHICLE:
                        MountOnVehicleEvent mountObs = (MountOnVehicleEvent) observation;
                        // The short form takes no arguments. The full form takes the vehicle id
                        // and the x and y position.
                        return shortText?app.getString(observationStringIds.get(action)[1]):app.getString(observationStringIds.get(action)[0], mountObs.value, mountObs.xPosition, mountObs.yPosition);
                    case IN_STOCK:
                        TyreStatusReading inStock = (TyreStatusReading) observation;
                        return shortText?app.getString(observationStringIds.get(action)[1]):app.getString(observationStringIds.get(action)[0], inStock.reference);
                    case PRESSURE:
                        unit = app.getPreferenceSet().get("PRESSURE");
                        PressureReading pressureObs = (PressureReading) observation;
                        return app.getString(observationStringIds.get(action)[shortText?1:0], MeasureFormatter.formatValue(pressureObs.pressure.doubleValue(), unit));
                    case TREAD_DEPTH:
                        unit = app.getPreferenceSet().get("DEPTH");
                        // Depths are passed to formatRange in the iteration order of the
                        // treadDepths map's values.
                        Collection<Reading> values = ((TreadDepthReading) observation).treadDepths.values();
                        List<Double> depths = new ArrayList<>();
                        for (Reading rd : values) {
                            depths.add(rd.value);
                        }
                        return app.getString(observationStringIds.get(action)[shortText?1:0], MeasureFormatter.formatRange(depths, unit));
                    case TEMPERATURE:
                        unit = app.getPreferenceSet().get("TEMPERATURE");
                        TemperatureReading tmpObs = (TemperatureReading) observation;
                        return app.getString(observationStringIds.get(action)[shortText?1:0], MeasureFormatter.formatValue(tmpObs.temperature.doubleValue(), unit));
                    default:
                        if (observationStringIds.containsKey(action)) {
                            return app.getString(observationStringIds.get(action)[shortText?1:0]);
                        }
                        break;
                }
            }
        }
        return app.getString(R.string.unknown);
    }

    /**
     * Returns an empty list for a null or empty set. Results are grouped by action in
     * observationTypes order, not merged by time.
     */
    public static List<Observation> getObservations(ObservationSet observationSet) {
        List<Observation> result = new ArrayList<>();
        if (observationSet != null && !observationSet.isEmpty()) {
            for (ObservationAction action : observationTypes) {
                List<Observation> obsList = observationSet.getByType(new ObservationType[]{action});
                if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(obsList)) {
                    result.addAll(obsList);
                }
            }
        }
        return result;
    }
}
