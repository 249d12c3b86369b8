/*
 * Turns dictionary codes into localized text for the inspection, position form and alert screens
 * by asking three sub-dictionaries in a fixed order. Each sub-dictionary keeps a map from code to
 * an Android string resource id and returns null for codes it does not hold, and that null is what
 * lets the outer format fall through to the next one. Text is resolved through the application
 * singleton at call time. Alert messages also read the user's unit preferences to format pressure,
 * temperature and depth values before inserting them.
 */
package com.brasano.bib.spotyre.app.dictionary;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.model.Reading;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.unit.MeasureUnit;
import com.brasano.bib.spotyre.app.util.format.MeasureFormatter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Specific dictionary aggregating other dictionaries.
 */
public final class CompositeDictionary implements StringFormatter {

    /**
     * Consulted first by format, then positionDictionary, then alertDictionary; the shown codes
     * carry a distinct prefix per dictionary, so the order decides the result only for a code
     * registered in more than one.
     */
    private InspectionDictionary   inspectionDictionary;
    private PositionFormDictionary positionDictionary;
    private AlertRulerDictionary   alertDictionary;

    /**
     * All three sub-dictionaries are built eagerly, but their constructors only fill id maps, so
     * no string is looked up until format is called.
     */
    public CompositeDictionary() {
        this.inspectionDictionary = new InspectionDictionary();
        this.positionDictionary = new PositionFormDictionary();
        this.alertDictionary = new AlertRulerDictionary();
    }

    /**
     * Codes for the inspection screen; only dico_inspection_rtdUnit takes an argument, and every
     * other code ignores params.
     */
    public final static class InspectionDictionary implements StringFormatter {

        private Map<String, Integer> resourceIds;

        public InspectionDictionary() {
            this.resourceIds = new HashMap<>();
            this.resourceIds.put("dico_inspection_rtdUnit", R.string.inspection_rtd_info_unit);
            this.resourceIds.put("dico_inspection_selectTireForMeasure", R.string.inspection_no_tyre_selected);
            this.resourceIds.put("dico_inspection_bottomSheetText", R.string.bottomsheet_header);

            this.resourceIds.put("dico_inspection_defectSideWallDamage", R.string.defect_sidewall_damage);
            this.resourceIds.put("dico_inspection_defect_cutTread", R.string.defect_tread_cut);
            this.resourceIds.put("dico_inspection_defectTreadTearing", R.string.defect_tread_tearing);
            this.resourceIds.put("dico_inspection_defectPuncture", R.string.defect_puncture);

            this.resourceIds.put("dico_inspection_defectFlatTyre", R.string.defect_flat_tyre);
            this.resourceIds.put("dico_inspection_defectValveProb", R.string.defect_valve_problem);

            this.resourceIds.put("dico_inspection_defect_valveCapMissing", R.string.defect_valvecap_missing);

            this.resourceIds.put("dico_inspection_labelCancel", R.string.cancel);
            this.resourceIds.put("dico_inspection_exit", R.string.inspection_confirm_quit);

            this.resourceIds.put("dico_inspection_rtdConstraints", R.string.rtd_measurement_constraint);

            this.resourceIds.put("dico_inspection_labelAlerts", R.string.alerts);
            this.resourceIds.put("dico_inspection_emptyAlerts", R.string.no_alert);

            this.resourceIds.put("dico_inspection_labelVehicle", R.string.vehicle);

        }

        @Override
        public final String format(final String dictionaryCode, final Object... params) {
            // containsKey is used instead of a null get, so an unknown code yields null and
            // CompositeDictionary.format can try the next dictionary.
            if (resourceIds.containsKey(dictionaryCode)) {
                ApplicationSpotyre app = ApplicationSpotyre.getInstance();
                switch (dictionaryCode) {

                    case "dico_inspection_rtdUnit":
                        // params[0] is required here: calling with no params throws
                        // ArrayIndexOutOfBoundsException.
                        return app.getString(resourceIds.get(dictionaryCode), params[0]);

                    default:
                        return app.getString(resourceIds.get(dictionaryCode));
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Codes for alert messages and measure summaries. Callers pass raw Double values, which
     * MeasureFormatter formats in the unit the user chose for that kind of measure before they are
     * inserted into the resource text.
     */
    private final class AlertRulerDictionary implements StringFormatter {

        private Map<String, Integer> resourceIds;

        public AlertRulerDictionary() {
            this.resourceIds = new HashMap<>();
            this.resourceIds.put("dico_alertruler_prs_msg", R.string.alert_pressure_message);
            this.resourceIds.put("dico_alertruler_tmp_msg", R.string.alert_high_temperature);
            this.resourceIds.put("dico_alertruler_tmpAvg_msg", R.string.alert_high_diff_temperature);
            this.resourceIds.put("dico_alertruler_rtdDiffAxle_msg", R.string.alert_axle_rtd_diff);
            this.resourceIds.put("dico_alertruler_rtdConsistencyOriginal_msg", R.string.rtd_consistency_higher_than_original);
            this.resourceIds.put("dico_alertruler_rtdConsistencyMastMsr_msg", R.string.rtd_consistency_higher_than_last_measure);
            this.resourceIds.put("dico_alertruler_rtdDiffTyre_msg", R.string.alert_oblique_wear);
            this.resourceIds.put("dico_alertruler_rtdLimitAlert_msg", R.string.alert_depth_limit_reached);
            this.resourceIds.put("dico_alertruler_rtdLimitWarn_msg", R.string.alert_almost_depth_limit);
            this.resourceIds.put("dico_alertruler_rtdRegrooveWarn_msg", R.string.alert_regroove_available);
            this.resourceIds.put("dico_alertruler_rtdDiffCenter_msg", R.string.alert_central_wear);

            this.resourceIds.put("dico_alertruler_rtdDiffInShoulder_msg", R.string.alert_rtd_inShoulderCollapsing);
            this.resourceIds.put("dico_alertruler_rtdDiffExtShoulder_msg", R.string.alert_rtd_extShoulderCollapsing);
            this.resourceIds.put("dico_alertruler_rtdDiffBothShoulders_msg", R.string.alert_rtd_bothShoulderCollapsing);

            // Registered with a null id only so that containsKey accepts the code; its case below
            // builds the text from prs_measure and tmp_measure and never reads this entry.
            this.resourceIds.put("dico_alertruler_formatPrsMsr_msg", null);
            this.resourceIds.put("dico_alertruler_formatRtdMsr_msg", R.string.rtd_measure);
            this.resourceIds.put("dico_alertruler_formatRtdAxleMsr_msg", R.string.rtd_measure);
            this.resourceIds.put("dico_alertruler_formatTempMsr_msg", R.string.tmp_measure);

            this.resourceIds.put("dico_alertruler_veh_label", R.string.vehicle);
            this.resourceIds.put("dico_alertruler_tyre_label", R.string.tyre);
            this.resourceIds.put("dico_alertruler_acknowledge_label", R.string.acknowledge);
        }

        @Override
        public final String format(final String key, final Object... params) {
            // Stays null for an unknown key, which is the signal CompositeDictionary.format checks
            // for.
            String msg = null;
            if (this.resourceIds.containsKey(key)) {
                ApplicationSpotyre app = ApplicationSpotyre.getInstance();
                // Preferences are fetched on every call rather than cached in this class.
                UnitPreferenceSet prefs = app.getPreferenceSet();
                switch (key) {

                    case "dico_alertruler_prs_msg":
                        // params[0] and params[1] must both be Double, and both are shown in the
                        // same pressure unit.
                        MeasureUnit pressureUnit = prefs.get("PRESSURE");
                        msg = app.getString(this.resourceIds.get(key),
                                MeasureFormatter.formatValue((Double) params[0], pressureUnit),
                                MeasureFormatter.formatValue((Double) params[1], pressureUnit));
                        break;

                    case "dico_alertruler_tmp_msg":
                    case "dico_alertruler_formatTempMsr_msg":
                        MeasureUnit tempUnit = prefs.get("TEMPERATURE");
                        msg = app.getString(this.resourceIds.get(key), MeasureFormatter.formatValue((Double) params[0],
                                tempUnit));
                        break;

                    // params[0] must be an Integer, since the cast unboxes it, and params[1] must
                    // be a Double depth; other types throw ClassCastException.
                    case "dico_alertruler_rtdConsistencyOriginal_msg":
                    case "dico_alertruler_rtdConsistencyMastMsr_msg":
                        msg = app.getString(
                                this.resourceIds
                                        .get(key),
                                (int) params[0],
                                MeasureFormatter
                                        .formatValue(
                                                (Double) params[1],
                                                prefs.get("DEPTH")));
                        break;

                    case "dico_alertruler_rtdLimitAlert_msg":
                        msg = app.getString(this.resourceIds.get(key),
                                MeasureFormatter.formatValue((Double) params[0],
                                        prefs.get("DEPTH")));
                        break;
                    case "dico_alertruler_rtdLimitWarn_msg":
                    case "dico_alertruler_rtdRegrooveWarn_msg":
                        MeasureUnit rtdUnit = prefs.get("DEPTH");
                        msg = app.getString(this.resourceIds.get(key),
                                MeasureFormatter.formatValue((Double) params[0], rtdUnit),
                                MeasureFormatter.formatValue((Double) params[1], rtdUnit));
                        break;

                    case "dico_alertruler_rtdDiffInShoulder_msg":
                    case "dico_alertruler_rtdDiffExtShoulder_msg":
                    case "dico_alertruler_rtdDiffBothShoulders_msg":
                    case "dico_alertruler_rtdDiffTyre_msg":
                        // These codes use no params: the result is the mapped message, a comma and
                        // a space, then the shared intervention-advice text, so texts "A" and "B"
                        // give "A, B".
                        msg = app.getString(this.resourceIds.get(key)) + ", "
                                + app.getString(R.string.alert_rtd_interventionAdvise);
                        break;

                    case "dico_alertruler_formatPrsMsr_msg":
                        // The cast succeeds only when the caller passes a Double[] itself as the
                        // varargs argument; separate Double arguments arrive as an Object[] and
                        // throw ClassCastException. values[0] is the pressure and values[1] an
                        // optional temperature.
                        Double[] values = (Double[]) params;
                        StringBuilder builder = new StringBuilder();
                        builder.append(app.getString(R.string.prs_measure,
                                MeasureFormatter.formatValue(values[0], prefs.get("PRESSURE"))));
                        // A null temperature leaves the pressure text alone; when a temperature is
                        // present, the second resource string is appended with no separator.
                        if (values[1] != null) {
                            builder.append(app.getString(R.string.tmp_measure,
                                    MeasureFormatter.formatValue(values[1], prefs.get("TEMPERATURE"))));
                        }
                        msg = builder.toString();
                        break;

                    case "dico_alertruler_formatRtdMsr_msg":
                    case "dico_alertruler_formatRtdAxleMsr_msg":
                        Double[] rtdValues;
                        // The axle code receives its depths directly as a Double[], with the same
                        // cast rule as the pressure case. The tyre code receives a List<Reading>
                        // in params[0], whose values are copied out in order, so readings 4.0 and
                        // 5.5 become {4.0, 5.5}.
                        if("dico_alertruler_formatRtdAxleMsr_msg".equals(key)) {
                            rtdValues = (Double[]) params;
                        }else {
                            List<Reading> depthReadings = (List<Reading>)params[0];
                            rtdValues = new Double[depthReadings.size()];
                            for(int i=0;i<depthReadings.size();i++){
                                rtdValues[i] = depthReadings.get(i).value;
                            }
                        }
                        // Both variants share rtd_measure and differ only in how the values
                        // arrive; formatRange receives all of them as one list in the DEPTH unit.
                        MeasureUnit depthUnit = prefs.get("DEPTH");
                        msg = app.getString(this.resourceIds.get(key),
                                MeasureFormatter.formatRange(Arrays.asList(rtdValues), depthUnit));
                        break;

                    default:
                        // Every code without its own case, including messages such as
                        // dico_alertruler_rtdDiffAxle_msg, is resolved without arguments.
                        msg = app.getString(resourceIds.get(key));
                        break;
                }
            }
            return msg;
        }
    }

    @Override
    public final String format(final String dictionaryCode, final Object... params) {
        // The first non-null answer wins, and a code unknown to all three returns null. params are
        // passed unchanged to each dictionary, so their expected types depend on which one handles
        // the code.
        String msg = this.inspectionDictionary.format(dictionaryCode, params);
        if (msg == null) {
            msg = this.positionDictionary.format(dictionaryCode, params);
        }
        if (msg == null) {
            msg = this.alertDictionary.format(dictionaryCode, params);
        }
        return msg;
    }

}
