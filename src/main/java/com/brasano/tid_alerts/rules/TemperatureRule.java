/*
 * Checks a tyre temperature against an absolute maximum and, when a reference temperature is
 * given, against a maximum rise above that reference, raising one UNACCEPTABLE alert per exceeded
 * limit. Both limits are reloaded for the axle type on every bind, which also sets the location,
 * tyre and axle type placed in the alerts, so bind must run before evaluate.
 */
package com.brasano.tid_alerts.rules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.codes.AxleFunction;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.RuleParameterType;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.TemperatureAlert;
import com.brasano.tid_widgets.StringFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * Temperature > Thresholds mapping
 */
public final class TemperatureRule extends BaseAlertRule<Tyre2> {

	/**
	 * Either limit may be null when the context has no value for the bound axle type; a null limit
	 * disables its check.
	 */
	private Double maxTemperatureThreshold, maxDiffTemperatureThreshold;

    /**
     * CTOR
     *
     * @param context
     *            Current rule context.
     * @param vehicle
     *            The vehicle that serves as context to the rules.
     */
    public TemperatureRule(@NonNull RuleIndex context, @Nullable Vehicle2 vehicle) {
        super(context, vehicle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onAxleTypeSet(AxleFunction axleType) {
        this.maxTemperatureThreshold = this.context.getParameterValue(RuleParameterType.MAX_TEMPERATURE_THRESHOLD.rule().name(), RuleParameterType.MAX_TEMPERATURE_THRESHOLD.name(), axleType, false);
        this.maxDiffTemperatureThreshold = this.context.getParameterValue(RuleParameterType.MAX_DIFF_TEMPERATURE_THRESHOLD.rule().name(), RuleParameterType.MAX_DIFF_TEMPERATURE_THRESHOLD.name(), axleType, false);
    }

    /**
     * Evaluates a temperature, with an optional reference temperature, against the thresholds.
     *
     * @param values
     *            The temperature, then the reference temperature (may be null).
     * @return The raised alerts, or null if none.
     */
    @Nullable
    public final List<Alert> evaluate(Object... values) {
        // Both elements are read, so two must be passed: a Double temperature, then a Double
        // reference or null.
        boolean twoValues =  (values[0] instanceof Double);
        if (values[1] != null) {
            twoValues = twoValues && values[1] instanceof Double;
        }

        if (!twoValues) {
            throw new IllegalArgumentException("Need at least one double parameter.");
        }

        final List<Alert> result = new ArrayList<Alert>();
        final double t1 = (Double)values[0];
        final Double tEnv = (Double)values[1];

        TemperatureAlert a1 = null;
        // The absolute check is strict: with a maximum of 90, a reading of 90.0 raises nothing and
        // 90.5 raises HIGH_TEMPERATURE.
        if (this.maxTemperatureThreshold != null && t1 > this.maxTemperatureThreshold) {
            a1 = new TemperatureAlert.TemperatureAlertBuilder(this.location, this.subject, this.axleType, Alert.Severity.UNACCEPTABLE)
                    .withVehicleInfo(this.vehicle)
                    .withPriority(Alert.Priority.HIGH_TEMPERATURE)
                    .withTemperature(t1)
                    .withDescription(StringFormats.getString(context.context, "dico_alertruler_tmp_msg", null, this.maxTemperatureThreshold))
                    .build();
        }
        if (a1 != null) {
            result.add(a1);
        }

        // Without a reference the rise check is skipped entirely.
        if (tEnv != null) {
			TemperatureAlert a2 = null;
            // The rise check is inclusive: with a maximum difference of 20 and a reference of 70,
            // a reading of 90.0 raises HIGH_TEMPERATURE_AVG, and 95 would raise both alerts.
            if (this.maxDiffTemperatureThreshold != null && t1 >= tEnv + this.maxDiffTemperatureThreshold) {
                a2 = new TemperatureAlert.TemperatureAlertBuilder(this.location, this.subject, this.axleType, Alert.Severity.UNACCEPTABLE)
                        .withVehicleInfo(this.vehicle)
                        .withPriority(Alert.Priority.HIGH_TEMPERATURE_AVG)
                        .withTemperature(t1)
                        .withDescription(StringFormats.getString(context.context, "dico_alertruler_tmpAvg_msg", null))
                        .build();
            }

            if (a2 != null) {
                result.add(a2);
            }
        }

        // An empty list becomes null, so callers receive null, one alert or two.
        return (result.isEmpty() ? null : result);
    }

}
