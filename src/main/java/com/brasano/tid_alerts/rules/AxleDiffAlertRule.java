/*
 * Raises an alert when tread-depth readings on one axle differ too much. onAxleTypeSet loads a
 * warning threshold and an unacceptable threshold for the axle type. createAlerts then compares
 * the spread between the highest and lowest reading against them. Without an unacceptable
 * threshold no alert is ever produced.
 */
package com.brasano.tid_alerts.rules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.Reading;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.RuleParameterType;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.AxleTreadDepthAlert;
import com.brasano.tid_widgets.StringFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AxleDiffAlertRule extends BaseAlertRule<TirePosition> {

    private Double warningThreshold;
    private Double unacceptableThreshold;

    public AxleDiffAlertRule(@NonNull RuleIndex context, @Nullable Vehicle2 vehicle) {
        super(context, vehicle);
    }

    @Nullable
    public final List<Alert> createAlerts(Object... entity) {
        // Every argument must be a Reading; an empty array or any other element, including null,
        // throws before any threshold is checked.
        if ((entity == null || entity.length <= 0) || Arrays.asList(entity).size() !=
                Arrays.asList(entity).stream().filter(item -> item instanceof Reading).count()) {
            throw new IllegalArgumentException(
                    "Only TreadDepthMeasure instances are allowed as parameters. (Not empty)");
        }

        Alert alert = null;

        if (unacceptableThreshold != null) {
            List<Double> values = new ArrayList<>();
            for (Object e : entity)
                values.add(((Reading) e).value);
            Double lowerLimit = Collections.min(values);
            Double upperLimit = Collections.max(values);
            // For readings 6.0, 4.5 and 5.0 the spread is 1.5; with thresholds 1.0 and 2.0 this
            // yields a warning.
            double value = Math.abs(upperLimit - lowerLimit);

            Alert.Severity severity = null;

            // The unacceptable test comes first, so a spread above both thresholds gives only
            // UNACCEPTABLE; reaching a threshold exactly counts.
            if (value >= unacceptableThreshold)
                severity = Alert.Severity.UNACCEPTABLE;
            else if (warningThreshold != null
                    && value >= warningThreshold)
                severity = Alert.Severity.WARNING;

            if (severity != null) {
                AxleTreadDepthAlert.AxleTreadDepthAlertBuilder builder =
                        new AxleTreadDepthAlert.AxleTreadDepthAlertBuilder(location, subject, axleType, severity)
                                .withVehicleInfo(vehicle)
                                .withPriority(Alert.Priority.AXLE_DIFF_DEPTH);
                // The lowest and highest readings become the alert's limits.
                builder.lowerLimit = lowerLimit;
                builder.upperLimit = upperLimit;
                alert = builder
                        .withDescription(StringFormats.getString(this.context.context,
                                "dico_alertruler_rtdDiffAxle_msg", null))
                        .build();
            }
        }

        // No breach returns null rather than an empty list; otherwise a fixed-size list holds the
        // single alert.
        return alert == null ? null : Arrays.asList(alert);
    }

    @Override
    protected final void onAxleTypeSet(AxleFunction axle) {
        // On détermine les deux seuils d'écart entre les mesures
        warningThreshold = this.context.getParameterValue(
                RuleParameterType.TD_DIFF_AXLE_WARNING_THRESHOLD.rule().name(),
                RuleParameterType.TD_DIFF_AXLE_WARNING_THRESHOLD.name(),
                axle, false);

        // A null result here disables the rule entirely, while a null warning threshold only drops
        // the warning level.
        unacceptableThreshold = this.context.getParameterValue(
                RuleParameterType.TD_DIFF_AXLE_UNACCEPT_THRESHOLD.rule().name(),
                RuleParameterType.TD_DIFF_AXLE_UNACCEPT_THRESHOLD.name(),
                axle, false);
    }
}
