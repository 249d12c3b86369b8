/*
 * Checks the alert rules engine from rule definitions to alerts. RuleSettings.index collects
 * AlertDefinitions, each scoped by update date, vehicle groups and axle functions. A rule built on
 * the index and a vehicle picks a definition for the axle and position it is bound to. The cases
 * show a rule scoped to the vehicle's group or axle winning over one without perimeter, and the
 * newer of two group rules winning. evaluate and createAlerts compare readings with the chosen
 * thresholds and return alerts with a severity and priority, or null when nothing is raised.
 */
package com.brasano.tid_alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.brasano.tid_alerts.RuleSettings.definition;
import static com.brasano.tid_alerts.RuleSettings.index;

import com.brasano.model.Reading;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.codes.VehicleType;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Device2;
import com.brasano.model.entities.Location2;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.PressureAlert;
import com.brasano.tid_alerts.definitions.AlertDefinition;
import com.brasano.tid_alerts.rules.AxleDiffAlertRule;
import com.brasano.tid_alerts.rules.PressureRule;
import com.brasano.tid_alerts.rules.TemperatureRule;
import com.brasano.tid_alerts.rules.TreadDepthRule;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The alert rules engine: rule settings indexed, matched to a vehicle, and evaluated by the rules. */
public class AlertRulesTest {

    /**
     * An empty list means no perimeter, so the definition fits any vehicle or axle.
     */
    private static final List<AxleFunction> NO_AXLES = Collections.emptyList();
    private static final List<VehicleGroup> NO_GROUPS = Collections.emptyList();

    @Test
    public void matchedRulesRaisePressureAlertsCorrectedTo29815K() {
        // Two definitions from 2019 and two from 2020; the last is scoped to G1 and steer axles
        // and has no orange band.
        RuleIndex index = index(
                pressure(date(2019), NO_GROUPS, NO_AXLES, 500000, null, null, 1000000),
                pressure(date(2019), groups("G1"), NO_AXLES, 650000, null, null, 950000),
                pressure(date(2020), groups("G1"), NO_AXLES, 700000, 750000.0, 850000.0, 900000),
                pressure(date(2020), groups("G1"), axles(AxleFunction.STEER), 800000, null, null, 1000000));
        // A vehicle in G1, with a steer axle 1 and a drive axle 2.
        PressureRule rule = new PressureRule(index, vehicle(groups("G1"), AxleFunction.STEER, AxleFunction.DRIVE));

        // DRIVE takes the newer group rule: 760000 Pa is fine at 298.15 K, low once corrected from 320 K.
        rule.bind(AxleFunction.DRIVE, RuleSettings.position(2, 1), null);
        // At 298.15 K nothing is corrected: 760000 lies inside the 750000..850000 band of the 2020
        // G1 rule.
        assertNull(rule.evaluate(760000.0, 298.15));
        // Corrected from 320 K, the pressure falls below 750000 but not below 700000, so only the
        // orange band is crossed.
        PressureAlert alert = (PressureAlert) rule.evaluate(760000.0, 320.0).get(0);
        assertEquals(Alert.Severity.WARNING, alert.getSeverity());
        assertEquals(Alert.Priority.LOW_PRESSURE, alert.getPriority());
        // limits holds the raw reading and temperature, not the corrected pressure.
        assertEquals(Arrays.asList(760000.0, 320.0), Arrays.asList(alert.limits));
        // STEER takes the rule scoped to its group and axle, which has no orange band.
        rule.bind(AxleFunction.STEER, RuleSettings.position(1, 1), null);
        // The steer rule has red 800000 and no orange band, so 760000 is unacceptable at once; a
        // null temperature skips correction.
        assertEquals(Alert.Severity.UNACCEPTABLE, rule.evaluate(760000.0, null).get(0).getSeverity());
        // A vehicle outside G1 falls back to the rule without perimeter.
        rule = new PressureRule(index, vehicle(groups("G2"), AxleFunction.DRIVE));
        // Only the 2019 rule without perimeter fits a vehicle in G2.
        rule.bind(AxleFunction.DRIVE, RuleSettings.position(1, 1), null);
        // 760000 lies inside 500000..1000000.
        assertNull(rule.evaluate(760000.0, null));
        // 400000 is below the 500000 red limit.
        assertEquals(Alert.Severity.UNACCEPTABLE, rule.evaluate(400000.0, null).get(0).getSeverity());
        // Thresholds are handed out in the unit of the category's converter.
        index.matchRules(new HashSet<>(groups("G1")), null);
        // Matched for G1 with no axle, the 2020 group rule gives 750000 Pa; true converts it to
        // the category unit, 750000 / 100000 = 7.5.
        assertEquals(7.5, index.getParameterValue("PRESSURE_RANGE_CHECK", "UNDER_INFLATED_ORANGE_VALUE", null, true), 0);
        assertEquals(750000, index.getParameterValue("PRESSURE_RANGE_CHECK", "UNDER_INFLATED_ORANGE_VALUE", null, false), 0);
    }

    @Test
    public void aRuleScopedToOneAxleTypeAppliesToThatAxleOfAVehicleWithSeveral() {
        // One 2019 rule without perimeter and one 2020 rule for steer axles only, with no group.
        RuleIndex index = index(
                pressure(date(2019), NO_GROUPS, NO_AXLES, 500000, null, null, 1000000),
                pressure(date(2020), NO_GROUPS, axles(AxleFunction.STEER), 800000, null, null, 1000000));
        PressureRule rule = new PressureRule(index, vehicle(NO_GROUPS, AxleFunction.STEER, AxleFunction.DRIVE));

        // STEER takes its own rule; DRIVE keeps the rule without perimeter.
        rule.bind(AxleFunction.STEER, RuleSettings.position(1, 1), null);
        // On the steer axle, 760000 is below the 800000 red limit.
        assertEquals(Alert.Severity.UNACCEPTABLE, rule.evaluate(760000.0, null).get(0).getSeverity());
        rule.bind(AxleFunction.DRIVE, RuleSettings.position(2, 1), null);
        // The steer rule does not reach the drive axle, and 760000 is inside 500000..1000000.
        assertNull(rule.evaluate(760000.0, null));
    }

    @Test
    public void pressureBoundaries() {
        // No date, no perimeter and a null vehicle; binding with a null axle still finds the rule.
        PressureRule rule = new PressureRule(index(pressure(null, NO_GROUPS, NO_AXLES, 700000, 750000.0, 850000.0, 900000)), null);
        rule.bind(null, RuleSettings.position(1, 1), null);
        // The orange limits themselves count as normal.
        assertNull(rule.evaluate(750000.0, null));
        assertNull(rule.evaluate(850000.0, null));
        // The red limit itself is only a warning, and one pascal below it is unacceptable.
        assertSingle(rule.evaluate(700000.0, null), Alert.Severity.WARNING, Alert.Priority.LOW_PRESSURE);
        assertSingle(rule.evaluate(699999.0, null), Alert.Severity.UNACCEPTABLE, Alert.Priority.LOW_PRESSURE);
        // The same holds on the high side: 900000 warns and 900001 is unacceptable.
        assertSingle(rule.evaluate(900000.0, null), Alert.Severity.WARNING, Alert.Priority.HIGH_PRESSURE);
        assertSingle(rule.evaluate(900001.0, null), Alert.Severity.UNACCEPTABLE, Alert.Priority.HIGH_PRESSURE);
        try {
            // A reading that is not a number throws instead of being ignored.
            rule.evaluate("8 bar", null);
            throw new AssertionError("a non-number pressure must be refused");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void temperatureAbsoluteAndAverageChecks() {
        // An absolute maximum of 360 and a difference threshold of 15 against the second value.
        TemperatureRule rule = new TemperatureRule(index(definition("TEMPERATURE_CHECK", null, NO_GROUPS, NO_AXLES, "MAX_TEMPERATURE_THRESHOLD", 360.0),
                definition("TEMPERATURE_AVERAGE_CHECK", null, NO_GROUPS, NO_AXLES, "MAX_DIFF_TEMPERATURE_THRESHOLD", 15.0)), null);
        rule.bind(null, RuleSettings.position(1, 1), null);
        // 360 equals the maximum, and 360 − 350 = 10 stays under 15.
        assertNull(rule.evaluate(360.0, 350.0));
        // 361 exceeds 360, and 361 − 346 = 15 reaches the threshold; the absolute alert comes
        // first.
        List<Alert> alerts = rule.evaluate(361.0, 346.0);
        assertEquals(2, alerts.size());
        assertEquals(Alert.Priority.HIGH_TEMPERATURE, alerts.get(0).getPriority());
        assertEquals(Alert.Priority.HIGH_TEMPERATURE_AVG, alerts.get(1).getPriority());
        assertEquals(Alert.Severity.UNACCEPTABLE, alerts.get(1).getSeverity());
        // A null second value skips the difference check, and 359 is under the maximum.
        assertNull(rule.evaluate(359.0, null));
    }

    @Test
    public void treadDepthZonesDifferenceAndWearPattern() {
        // Replace at 1.6, regroove zone from 3.0 to 5.0, difference warning at 1.5 and
        // unacceptable at 3.0.
        TreadDepthRule rule = new TreadDepthRule(index(
                definition("TREAD_DEPTH_CHECK", null, NO_GROUPS, NO_AXLES, "TD_MINIMUM_TO_REPLACE", 1.6, "TD_MINIMUM_TO_REGROOVE", 3.0, "TD_MAXIMUM_TO_REGROOVE", 5.0),
                definition("TREAD_DEPTH_DIFFERENCE_CHECK", null, NO_GROUPS, NO_AXLES, "TD_DIFF_WARNING_THRESHOLD", 1.5, "TD_DIFF_UNACCEPTABLE_THRESHOLD", 3.0)), null);
        // Bound with no tyre, which is why readings inside the regroove zone raise nothing.
        rule.bind(null, RuleSettings.position(1, 1), null);
        // Without a tyre the regroove zone counts as regrooved, so it raises nothing.
        assertNull(rule.evaluate(readings(4.0, 4.2)));
        // The lowest depth, 2.0, is below the regroove zone and above 1.6, so a replacement
        // warning.
        assertSingle(rule.evaluate(readings(2.0, 2.1)), Alert.Severity.WARNING, Alert.Priority.REPLACEMENT_DEPTH_LIMIT);
        // 1.6 equals the replace limit and counts as reached.
        assertSingle(rule.evaluate(readings(1.6, 1.8)), Alert.Severity.UNACCEPTABLE, Alert.Priority.REPLACEMENT_DEPTH_LIMIT);
        // 6.5 − 3.5 = 3.0 reaches the unacceptable difference, and it is the only alert raised.
        assertSingle(rule.evaluate(readings(6.5, 3.5)), Alert.Severity.UNACCEPTABLE, Alert.Priority.OBLIQUE_DEPTH);
        // Three readings worn in the middle: the difference alert takes the pattern's priority.
        assertSingle(rule.evaluate(readings(5.0, 3.0, 5.0)), Alert.Severity.WARNING, Alert.Priority.CENTER_COLLAPSING_DEPTH);
        // 5.0 − 3.0 = 2.0 lies between 1.5 and 3.0, so a warning whose priority depends on which
        // groove is worn: the middle one above, the first one here.
        assertSingle(rule.evaluate(readings(3.0, 5.0, 5.0)), Alert.Severity.WARNING, Alert.Priority.INTERIOR_SHOULDER_COLLAPSING_DEPTH);
    }

    @Test
    public void axleDifferenceThresholdsAreInclusive() {
        // A warning at 1.0 and unacceptable at 2.0.
        AxleDiffAlertRule rule = new AxleDiffAlertRule(index(definition("TREAD_DEPTH_DIFF_AXLE_CHECK", null, NO_GROUPS, NO_AXLES,
                "TD_DIFF_AXLE_WARNING_THRESHOLD", 1.0, "TD_DIFF_AXLE_UNACCEPT_THRESHOLD", 2.0)), null);
        rule.bind(null, RuleSettings.position(2, 1), null);
        // The cast passes each reading as one argument of the varargs; 7.5 − 7.0 = 0.5 stays under
        // 1.0.
        assertNull(rule.createAlerts((Object[]) readings(7.0, 7.5)));
        // 8.0 − 7.0 = 1.0 equals the warning threshold, and the middle reading does not change the
        // spread.
        assertEquals(Alert.Severity.WARNING, rule.createAlerts((Object[]) readings(8.0, 7.0, 7.5)).get(0).getSeverity());
        // 8.0 − 6.0 = 2.0 equals the unacceptable threshold.
        Alert alert = rule.createAlerts((Object[]) readings(8.0, 6.0)).get(0);
        assertEquals(Alert.Severity.UNACCEPTABLE, alert.getSeverity());
        // The alert concerns the whole axle rather than one tyre.
        assertEquals(Alert.Scope.AXLE, alert.getScope());
    }

    // ---------- pressure settings, groups, vehicles and readings ----------

    private static AlertDefinition pressure(Date updatedAt, List<VehicleGroup> groups, List<AxleFunction> axles,
                                            double underRed, Double underOrange, Double overOrange, double overRed) {
        // A null orange value leaves the definition without an orange band, as the steer rule
        // shows; the nominal pressure is 800000 Pa in every definition.
        return definition("PRESSURE_RANGE_CHECK", updatedAt, groups, axles, "UNDER_INFLATED_RED_VALUE", underRed,
                "UNDER_INFLATED_ORANGE_VALUE", underOrange, "OVER_INFLATED_ORANGE_VALUE", overOrange,
                "OVER_INFLATED_RED_VALUE", overRed, "NOMINAL_PRESSURE", 800000.0);
    }

    private static List<VehicleGroup> groups(final String name) {
        // Both id and name are the given name; description and count are null.
        return Collections.<VehicleGroup>singletonList(new VehicleGroup() {
            @Override
            public String getId() {
                return name;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public Integer getVehicleCount() {
                return null;
            }
        });
    }

    private static List<AxleFunction> axles(AxleFunction... functions) {
        return Arrays.asList(functions);
    }

    private static Date date(int year) {
        // Uses 365-day years and ignores leap days, so date(2019) = 49 × 365 days, 12 days short
        // of 1 January 2019; the tests only need 2019 to come before 2020.
        return new Date((year - 1970) * 365L * 24 * 3600 * 1000);
    }

    private static Vehicle2 vehicle(final List<VehicleGroup> groups, AxleFunction... axleFunctions) {
        final List<TirePosition> axles = new ArrayList<>();
        for (int i = 0; i < axleFunctions.length; i++) {
            final AxleFunction function = axleFunctions[i];
            // Axles are numbered from 1 in the order given.
            final int index = i + 1;
            axles.add(new TirePosition() {
                @Override
                public AxleFunction getType() {
                    return function;
                }

                @Override
                public int getIndex() {
                    return index;
                }

                @Override
                public int getCapacity() {
                    // Each axle holds four tyres.
                    return 4;
                }
            });
        }
        // Only the id, registration, axles and groups are set; the type, tyres, locations and
        // devices are null.
        return new Vehicle2() {
            @Override
            public String getId() {
                return "V1";
            }

            @Override
            public String getImmat() {
                return "AB-123-CD";
            }

            @Override
            public String getCustomCode() {
                return null;
            }

            @Override
            public VehicleType getType() {
                return null;
            }

            @Override
            public List<TirePosition> getAxles() {
                return axles;
            }

            @Override
            public Map<AxlePosition, Tyre2> getTyres() {
                return null;
            }

            @Override
            public Set<VehicleGroup> getGroups() {
                // Returns a new set copied from the list on each call.
                return new HashSet<>(groups);
            }

            @Override
            public Location2 getLocations() {
                return null;
            }

            @Override
            public Set<Device2> getDevices(AxlePosition position) {
                return null;
            }
        };
    }

    private static Reading[] readings(double... depths) {
        Reading[] result = new Reading[depths.length];
        for (int i = 0; i < depths.length; i++) {
            // Grooves are numbered from 1 in the order given, so readings(5.0, 3.0, 5.0) has
            // groove 2 worn.
            result[i] = new Reading(i + 1, depths[i]);
        }
        return result;
    }

    private static void assertSingle(List<Alert> alerts, Alert.Severity severity, Alert.Priority priority) {
        // Requires exactly one alert, so an extra alert also fails.
        assertEquals(1, alerts.size());
        assertEquals(severity, alerts.get(0).getSeverity());
        assertEquals(priority, alerts.get(0).getPriority());
    }
}
