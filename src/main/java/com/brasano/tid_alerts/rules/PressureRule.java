/*
 * Checks one tyre pressure reading against under- and over-inflation bounds and raises at most one
 * alert. The constructor lets the base class match rules for the vehicle, and each bind stores the
 * location, tyre and axle type and then reloads the five parameters through onAxleTypeSet.
 * evaluate compares a temperature-scaled pressure with those bounds, so a bind must come before
 * it.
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
import com.brasano.tid_alerts.alerts.PressureAlert;
import com.brasano.tid_widgets.StringFormats;

import java.util.Arrays;
import java.util.List;

/**
 * Pressure > Thresholds mapping
 */
public final class PressureRule extends BaseAlertRule<Tyre2> {
    /**
     * Reloaded on every bind for the bound axle type; null means the context gave no value, and
     * only the two red bounds are required by evaluate.
     */
    private Double nominalPressure;
    private Double overInflatedRedThreshold;
    private Double underInflatedRedThreshold;
    private Double underInflatedOrangeThreshold;
    private Double overInflatedOrangeThreshold;

    /**
     * CTOR
     *
     * @param context
     *            Current rule context.
     * @param vehicle
     *            The vehicle that serves as context to the rules.
     */
    public PressureRule(@NonNull RuleIndex context, @Nullable Vehicle2 vehicle) {
        super(context, vehicle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onAxleTypeSet(@Nullable AxleFunction axleType) {
        this.overInflatedRedThreshold = this.context.getParameterValue(RuleParameterType.OVER_INFLATED_RED_VALUE.rule().name(), RuleParameterType.OVER_INFLATED_RED_VALUE.name(), axleType, false);
        this.overInflatedOrangeThreshold = this.context.getParameterValue(RuleParameterType.OVER_INFLATED_ORANGE_VALUE.rule().name(), RuleParameterType.OVER_INFLATED_ORANGE_VALUE.name(), axleType, false);
        this.underInflatedRedThreshold = this.context.getParameterValue(RuleParameterType.UNDER_INFLATED_RED_VALUE.rule().name(), RuleParameterType.UNDER_INFLATED_RED_VALUE.name(), axleType, false);
        this.underInflatedOrangeThreshold = this.context.getParameterValue(RuleParameterType.UNDER_INFLATED_ORANGE_VALUE.rule().name(), RuleParameterType.UNDER_INFLATED_ORANGE_VALUE.name(), axleType, false);
        this.nominalPressure = this.context.getParameterValue(RuleParameterType.NOMINAL_PRESSURE.rule().name(), RuleParameterType.NOMINAL_PRESSURE.name(), axleType, false);
    }

    /**
     * Evaluates a pressure, with an optional temperature, against the thresholds.
     *
     * @param values
     *            The pressure, then the temperature (may be null).
     * @return The raised alerts, or null if none.
     */
    @Nullable
    public final List<Alert> evaluate(Object... values) {
        // values[1] is read even when absent, so two elements must be passed: a Double pressure,
        // then a Double temperature or null.
        boolean p2  = false;
        if (values[0] instanceof Double) {
            p2 = true;
        }
        if (values[1] != null) {
            p2 = p2 && values[1] instanceof Double;
        }
        if (!p2) {
            throw new IllegalArgumentException("Need at least one double parameter.");
        }

        Alert a = null;
        if (this.overInflatedRedThreshold != null && this.underInflatedRedThreshold != null) {
            final double p = (Double) values[0];
            final Double d = (Double)values[1];
            // Without a temperature the divisor equals the multiplier, so refP is the raw
            // pressure; with p = 8.0 and t = 320, refP = 8.0 * 298.15 / 320 ≈ 7.45.
            final double t = (d != null ? d : 298.15);
            final double
                    refP = (p * 298.15 / t);

            boolean comparisonCondition;
            // When present, an orange bound replaces its red bound as the trigger; with orange
            // 7..9 and red 6..10, refP 6.5 alerts and 8.0 does not.
            if (this.underInflatedOrangeThreshold != null) {
                comparisonCondition = refP < this.underInflatedOrangeThreshold;
            } else {
                comparisonCondition = refP < this.underInflatedRedThreshold;
            }

            if (comparisonCondition || (this.overInflatedOrangeThreshold != null ? refP > this.overInflatedOrangeThreshold : refP > this.overInflatedRedThreshold)) {
                Alert.Priority p4;
                Alert.Severity severity;

                // The side is recomputed inclusively: a value that triggered on the low side gives
                // LOW_PRESSURE, any other triggered value gives HIGH_PRESSURE.
                if (this.underInflatedOrangeThreshold != null) {
                    comparisonCondition = refP <= this.underInflatedOrangeThreshold;
                } else {
                    comparisonCondition = refP <= this.underInflatedRedThreshold;
                }

                p4 = (comparisonCondition ? Alert.Priority.LOW_PRESSURE : Alert.Priority.HIGH_PRESSURE);

                // Severity uses only the red bounds: with red 6..10, refP 6.5 or 9.5 gives
                // WARNING, 5.5 or 10.5 gives UNACCEPTABLE.
                if (refP < this.underInflatedRedThreshold || refP > this.overInflatedRedThreshold) {
                    severity = Alert.Severity.UNACCEPTABLE;
                } else {
                    severity = Alert.Severity.WARNING;
                }

                final PressureAlert.PressureAlertBuilder builder = new PressureAlert.PressureAlertBuilder(this.location, this.subject, this.axleType, severity)
                        .withPriority(p4);
                // The builder's lowerLimit and upperLimit receive the raw pressure and the
                // supplied temperature, which may be null.
                builder.lowerLimit = p;
                builder.upperLimit = d;
                // The message uses the unscaled pressure and the nominal pressure, which is null
                // when that parameter is absent.
                a = builder
                        .withVehicleInfo(vehicle)
                        .withDescription(StringFormats.getString(context.context, "dico_alertruler_prs_msg", null, p, this.nominalPressure))
                        .build();
            }
        }

        // One alert is wrapped in a fixed-size list; no alert, including when a red bound is
        // missing, gives null.
        return (a != null ? Arrays.asList(a) : null);
    }
}
