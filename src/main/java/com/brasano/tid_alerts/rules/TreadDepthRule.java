/*
 * Turns tread depth readings for one tyre into alerts about remaining depth, the spread between
 * readings and the wear shape across the tread. bind reloads the five depth parameters for the
 * axle type and records whether the tyre counts as regrooved. evaluate sorts and stores the
 * readings with their minimum and maximum, then either fits a quadratic across the tread to label
 * the wear shape or falls back to plain depth and spread alerts. checkDepthAlert and
 * checkDiffAlert read the stored extremes, so setMeasures must run before them; checkConsistency
 * and checkDepth are separate single-check entry points.
 */
package com.brasano.tid_alerts.rules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.Reading;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.codes.AxleFunction;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.RuleParameterType;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.TreadDepthAlert;
import com.brasano.tid_alerts.math.PointF;
import com.brasano.tid_alerts.math.QuadraticFitter;
import com.brasano.tid_alerts.math.QuadraticPolynomial;
import com.brasano.tid_widgets.StringFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tread Depth > Alerts mapping
 */
public final class TreadDepthRule extends BaseAlertRule {

	/**
	 * Loaded for the bound axle type in onAxleTypeSet; any may be null, which disables or narrows
	 * the check that reads it.
	 */
	private Double minimumToReplace, minimumToRegroove, maximumToRegroove, diffWarningThreshold, diffUnacceptableThreshold;

	/**
	 * True when the bound tyre is regrooved or none was bound; it suppresses the regroove-zone
	 * warning.
	 */
	private boolean regrooved;

    // Depth related
	private Reading[] measures;
	/**
	 * Extremes of the last stored readings, set together with measures by setMeasures.
	 */
	private Double minDepth, maxDepth;

    /**
     * CTOR
     *
     * @param context
     *            Current rule context.
     * @param vehicle
     *            The vehicle that serves as context to the rules.
     */
    public TreadDepthRule(@NonNull RuleIndex context, @Nullable Vehicle2 vehicle) {
        super(context, vehicle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onAxleTypeSet(final AxleFunction axleType) {
        this.minimumToReplace = this.context.getParameterValue(
                RuleParameterType.TD_MINIMUM_TO_REPLACE.rule().name(),
                RuleParameterType.TD_MINIMUM_TO_REPLACE.name(),
                axleType,
                false);
        this.minimumToRegroove = this.context.getParameterValue(
                RuleParameterType.TD_MINIMUM_TO_REGROOVE.rule().name(),
                RuleParameterType.TD_MINIMUM_TO_REGROOVE.name(),
                axleType,
                false);
        this.maximumToRegroove = this.context.getParameterValue(
                RuleParameterType.TD_MAXIMUM_TO_REGROOVE.rule().name(),
                RuleParameterType.TD_MAXIMUM_TO_REGROOVE.name(),
                axleType,
                false);
        this.diffWarningThreshold = this.context.getParameterValue(
                RuleParameterType.TD_DIFF_WARNING_THRESHOLD.rule().name(),
                RuleParameterType.TD_DIFF_WARNING_THRESHOLD.name(),
                axleType,
                false);
        this.diffUnacceptableThreshold = this.context.getParameterValue(
                RuleParameterType.TD_DIFF_UNACCEPTABLE_THRESHOLD.rule().name(),
                RuleParameterType.TD_DIFF_UNACCEPTABLE_THRESHOLD.name(),
                axleType,
                false);
    }

    /**
     * The binding is cast to Tyre2 before delegating, so any other non-null type fails with
     * ClassCastException; the base bind reloads the thresholds first. A null tyre counts as
     * regrooved.
     */
    @Override
    public final void bind(final AxleFunction axleType, @NonNull final AxlePosition alertTarget, @Nullable final Object binding) {
        final Tyre2 t = (Tyre2)binding;
        super.bind(axleType, alertTarget, t);
        this.regrooved = (t == null || t.isRegrooved());
    }

    // Places the measures symmetrically around zero along the x axis, with their depth as y.
    private static List<PointF> toSamples(@NonNull final Reading[] measures) {
        final List<PointF> result = new ArrayList<PointF>();
        // Samples are 70 units apart and centred on zero: three readings sit at -70, 0, 70 and
        // four at -105, -35, 35, 105, in the order setMeasures left them.
        final int r = 70;
        double m = -(double) (measures.length - 1) / 2.0;
        for (Reading d : measures) {
            result.add(new PointF((float) (m * (double) r), (float) d.value));
            m += 1;
        }
        return result;
    }

    /**
     * Evaluates tread depth measures against the thresholds and the wear patterns.
     *
     * @param values
     *            The tread depth measures, at least one.
     * @return The raised alerts, or null if none.
     */
    @Nullable
    public final List<Alert> evaluate(final Object... values) {
        // Only a non-null, non-empty array made entirely of Reading instances passes; any other
        // element stops the copy and leads to the exception.
        boolean p = (values != null && values.length > 0);

        Reading[] measure = null;
        if (values != null) {
            measure = new Reading[values.length];
            for (int i = 0; i < values.length; ++i) {
                Object v = values[i];
                if (!(v instanceof Reading)) {
                    p = false;
                    break;
                }

                measure[i] = (Reading)v;
            }
        }

        if (!p) {
            throw new IllegalArgumentException("Only TreadDepthMeasure instances are allowed as parameters. (Not empty)");
        }

        // The copied array is sorted in place and its minimum and maximum are stored, and every
        // later check reads those.
        this.setMeasures(measure);

        final List<Alert> result = new ArrayList<Alert>();
        // With one or two readings no curve is fitted and only the default alerts are produced.
        if (this.measures.length >= 3) {
            // We can try patterns only with 3 measures or more.
            final List<PointF> s	= toSamples(this.measures);
            final QuadraticPolynomial q	= new QuadraticPolynomial(QuadraticFitter.fitQuadratic(s));
            boolean collectDefaultAlerts = false;
            if (q.vertex() != null) {
                // We can try patterns only if we are able to find a vertex.
                final float
                        leftLimit	= s.get(0).x,
                        rightLimit	= s.get(s.size() - 1).x;
                final PointF v = q.vertex();
                // Pattern labelling is skipped when the vertex lies more than one sample span
                // beyond either end: for samples from -70 to 70 the accepted range is -210 to 210,
                // so a vertex at 250 falls back to the default alerts.
                if (v.x < 2 * leftLimit - rightLimit || v.x > 2 * rightLimit - leftLimit) {
                    collectDefaultAlerts = true;
                } else {
                    // A positive quadratic term opens the curve upward, lowest at the vertex; that
                    // case defaults to centre collapse and the other to both-shoulder collapse.
                    final boolean e = (q.quadraticTerm > 0);
                    final List<Alert> alerts = new ArrayList<Alert>();
                    if (!s.isEmpty()) {
                        final float l = s.get(0).x;
                        final float r = s.get(s.size() - 1).x;
                        Alert.Priority p4 = (e ? Alert.Priority.CENTER_COLLAPSING_DEPTH : Alert.Priority.BOTH_SHOULDERS_COLLAPSING_DEPTH);
                        // A vertex in an outer quarter picks a shoulder instead: with l = -70 the
                        // cut is -17.5, so a vertex at -30 gives interior shoulder for an upward
                        // curve and exterior for a downward one, mirrored on the right.
                        if (v.x < l / 4) {
                            p4 = (e ? Alert.Priority.INTERIOR_SHOULDER_COLLAPSING_DEPTH : Alert.Priority.EXTERIOR_SHOULDER_COLLAPSING_DEPTH);
                        } else if (v.x  > r / 4) {
                            p4 = (e ? Alert.Priority.EXTERIOR_SHOULDER_COLLAPSING_DEPTH : Alert.Priority.INTERIOR_SHOULDER_COLLAPSING_DEPTH);
                        } else {
                            s.add(v);
                        }
                        // Here the spread alert itself is not added; only its severity is reused,
                        // for a pattern alert with priority p4 and a pattern-specific message,
                        // next to any depth-limit alert.
                        final TreadDepthAlert a = this.checkDepthAlert(false, this.measures);
                        final TreadDepthAlert a3 = this.checkDiffAlert();
                        if (a != null) {
                            alerts.add(a);
                        }
                        if (a3 != null) {
                            String depthAlertDescription = "";
                            // p4 can only hold one of these four labels here, so the empty text is
                            // always replaced.
                            switch (p4) {
                                case CENTER_COLLAPSING_DEPTH:
                                    depthAlertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdDiffCenter_msg", null);
                                    break;
                                case INTERIOR_SHOULDER_COLLAPSING_DEPTH:
                                    depthAlertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdDiffInShoulder_msg", null);
                                    break;
                                case EXTERIOR_SHOULDER_COLLAPSING_DEPTH:
                                    depthAlertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdDiffExtShoulder_msg", null);
                                    break;
                                case BOTH_SHOULDERS_COLLAPSING_DEPTH:
                                    depthAlertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdDiffBothShoulders_msg", null);
                                    break;
                            }
                            alerts.add(
                                    new TreadDepthAlert.TreadDepthAlertBuilder(this.location, (Tyre2) this.subject, this.axleType, a3.getSeverity())
                                            .withVehicleInfo(this.vehicle)
                                            .withPriority(p4)
                                            .withDepths(this.measures)
                                            .withDescription(depthAlertDescription)
                                            .build()
                            );
                        }
                    }
                    result.addAll(alerts);
                }
            } else {
                collectDefaultAlerts = true;
            }

            // Default alerts are the plain depth-limit and spread alerts, used when no vertex is
            // found or it lies outside the accepted range.
            if (collectDefaultAlerts) {
                result.addAll(this.collectAlerts());
            }
        } else {
            result.addAll(this.collectAlerts());
        }

        return (result.isEmpty() ? null : result);
    }

    /**
     * The given array is kept by reference and sorted in place, so an array passed through
     * checkDepth is reordered. An empty array would make Collections.min throw, which evaluate's
     * validation and checkDepthAlert's length check prevent.
     */
    private void setMeasures(@NonNull final Reading... measures) {
        this.measures = measures;
        Arrays.sort(this.measures);

        final List<Double> values = new ArrayList<Double>();
        for (Reading v : this.measures) {
            values.add(v.value);
        }
        this.minDepth = Collections.min(values);
        this.maxDepth = Collections.max(values);
    }

    /**
     * Returns the one REPLACEMENT_DEPTH_LIMIT alert or null; nothing is checked without a
     * replacement limit or readings. forceSet stores these readings first, otherwise the extremes
     * from the last setMeasures are used.
     */
    @Nullable
    private TreadDepthAlert checkDepthAlert(boolean forceSet, @NonNull final Reading... depthEvaluation) {
        TreadDepthAlert result = null;

        if (this.minimumToReplace != null && depthEvaluation.length > 0) {

            if (forceSet) {
                this.setMeasures(depthEvaluation);
            }

            // With both regroove bounds only a minimum at or below the regroove maximum alerts.
            // With replace 1.6 and regroove 3 to 4: 3.5 gives the regroove warning with 1.9 left,
            // 2.0 the limit warning with 0.4 left, 1.6 UNACCEPTABLE, 4.5 nothing.
            if (this.maximumToRegroove != null && this.minimumToRegroove != null) {
                if (this.minDepth <= this.maximumToRegroove) {
                    Alert.Severity severity;
                    String alertDescription;
                    if (this.minDepth >= this.minimumToRegroove) {
                        // A regrooved or unbound tyre in the regroove zone returns no alert at
                        // all.
                        if (this.regrooved) {
                            // If already regrooved, no alert (return null)
                            return null;
                        }
                        // We are in the "to regroove" zone with warning
                        severity = Alert.Severity.WARNING;
                        alertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdRegrooveWarn_msg", null, this.minDepth - this.minimumToReplace, this.minimumToReplace);
                    } else if (this.minDepth < this.minimumToRegroove && this.minDepth > this.minimumToReplace) {
                        // Between the replacement limit and the regroove minimum.
                        severity = Alert.Severity.WARNING;
                        alertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdLimitWarn_msg", null, this.minDepth - this.minimumToReplace, this.minimumToReplace);
                    } else {
                        // At or below the replacement limit.
                        severity = Alert.Severity.UNACCEPTABLE;
                        alertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdLimitAlert_msg", null, this.minimumToReplace);
                    }

                    result = new TreadDepthAlert.TreadDepthAlertBuilder(this.location, (Tyre2) this.subject, this.axleType, severity)
                            .withVehicleInfo(this.vehicle)
                            .withPriority(Alert.Priority.REPLACEMENT_DEPTH_LIMIT)
                            .withDepths(this.measures)
                            .withDescription(alertDescription)
                            .build();
                }
            } else if (this.minDepth <= this.minimumToReplace) {
                // Without both regroove bounds there is no warning zone; only a minimum at or
                // below the replacement limit alerts, as UNACCEPTABLE.
                String alertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdLimitAlert_msg", null, this.minimumToReplace);
                result = new TreadDepthAlert.TreadDepthAlertBuilder(this.location, (Tyre2) this.subject, this.axleType, Alert.Severity.UNACCEPTABLE)
                        .withVehicleInfo(this.vehicle)
                        .withPriority(Alert.Priority.REPLACEMENT_DEPTH_LIMIT)
                        .withDepths(this.measures)
                        .withDescription(alertDescription)
                        .build();
            }
        }

        return result;
    }

    /**
     * Gathers the depth-limit and spread alerts from the stored readings, each only when raised;
     * the list may be empty but is never null.
     */
    @NonNull
    private List<Alert> collectAlerts() {
        final List<Alert> result = new ArrayList<Alert>();
        final TreadDepthAlert depthAlert = this.checkDepthAlert(false, this.measures);
        final TreadDepthAlert diffAlert = this.checkDiffAlert();
        if (depthAlert != null) {
            result.add(depthAlert);
        }
        if (diffAlert != null) {
            result.add(diffAlert);
        }
        return result;
    }

    @Nullable
    private TreadDepthAlert checkDiffAlert() {
        TreadDepthAlert result = null;
        // The spread check needs the unacceptable threshold; a warning threshold alone raises
        // nothing.
        if (this.diffUnacceptableThreshold != null) {
            Alert.Severity severity = null;

            final double diffTread = Math.abs(this.maxDepth - this.minDepth);

            // The warning threshold, when set, is the trigger, otherwise the unacceptable one.
            // With warning 1 and unacceptable 2, a spread of 0.5 raises nothing, 1.5 a WARNING and
            // 2.5 UNACCEPTABLE.
            if (this.diffWarningThreshold != null ? diffTread >= this.diffWarningThreshold : (this.diffUnacceptableThreshold != null && diffTread >= this.diffUnacceptableThreshold)) {
                if (diffTread < this.diffUnacceptableThreshold) {
                    severity = Alert.Severity.WARNING;
                } else {
                    severity = Alert.Severity.UNACCEPTABLE;
                }
            }

            if (severity != null) {
                final TreadDepthAlert.TreadDepthAlertBuilder b = new TreadDepthAlert.TreadDepthAlertBuilder(this.location, (Tyre2) this.subject, this.axleType, severity)
                        .withVehicleInfo(this.vehicle)
                        .withPriority(Alert.Priority.OBLIQUE_DEPTH)
                        .withDescription(StringFormats.getString(context.context, "dico_alertruler_rtdDiffTyre_msg", null))
                        .withDepths(this.measures);
                result = b.build();
            }
        }
        return result;
    }

    /**
     * Check the consistency of a new tread depth measure.
     *
     * @param newMeasure
     *            The new measure we are checking.
     * @param originalDepth
     *            The original depth of the tyre, before wearing.
     * @param masterMeasure
     *            The reference measure to compare with, if any.
     * @return A warning alert if the new measure is inconsistent, null otherwise.
     */
    @Nullable
    public final TreadDepthAlert checkConsistency(@NonNull final Reading newMeasure, @Nullable final Double originalDepth, @Nullable final Reading masterMeasure) {
        TreadDepthAlert result = null;

        String alertDescription = null;
        // A reading is too deep only when it exceeds the reference by more than 0.0015: with an
        // original depth of 10, 10.001 passes and 10.002 raises the warning.
        if (originalDepth != null && newMeasure.value > originalDepth + 0.0015) {
            // Deeper than the original depth
            alertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdConsistencyOriginal_msg", null, newMeasure.index, originalDepth);
        }
        // The master reading is consulted only when the original-depth check did not fire, and
        // only at the same index, so at most one description results.
        if (alertDescription == null && masterMeasure != null) {
            if (newMeasure.index == masterMeasure.index && newMeasure.value > masterMeasure.value + 0.0015) {
                // Deeper than the reference measure at the same index
                alertDescription = StringFormats.getString(context.context, "dico_alertruler_rtdConsistencyMastMsr_msg", null, newMeasure.index, masterMeasure.value);
            }
        }
        if (alertDescription != null) {
            // Unlike the other depth alerts this one carries no depths; location, tyre and axle
            // type come from the last bind.
            result = new TreadDepthAlert.TreadDepthAlertBuilder(this.location, (Tyre2) this.subject, this.axleType, Alert.Severity.WARNING)
                    .withPriority(Alert.Priority.CONSISTENCY_DEPTH)
                    .withDescription(alertDescription)
                    .withVehicleInfo(this.vehicle)
                    .build();
        }

        return result;
    }

    /**
     * Checks the tread depth against the replacement and regroove limits.
     *
     * @param readings
     *            The tread depth to measure.
     * @return The status of the sole tread depth.
     */
    public final TreadDepthAlert checkDepth(@NonNull final Reading... readings) {
        // Replaces the stored readings, sorting the caller's array in place, and returns only the
        // depth-limit alert, without spread or pattern checks.
        return this.checkDepthAlert(true, readings);
    }
}
