/*
 * Builds alert-rule objects for tests out of plain values. definition wraps a code, an update
 * date, two perimeter lists and code/value parameters in anonymous Rule, Perimeter and
 * AlertDefinition instances. index hands a set of such definitions to a RuleIndex. position builds
 * an AxlePosition. Every getter returns the reference it was given, so a later change to a passed
 * list shows through.
 */
package com.brasano.tid_alerts;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_alerts.definitions.AlertDefinition;
import com.brasano.tid_alerts.definitions.Perimeter;
import com.brasano.tid_alerts.definitions.Rule;
import com.brasano.tid_alerts.definitions.RuleParameter;
import com.brasano.unit.BarUnit;
import com.brasano.unit.MeasureUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Rule settings as the app stores them (code, date, perimeter lists, parameters) and an index over them. */
public final class RuleSettings {

    /**
     * The RuleSource serves the definitions as a fixed-size list backed by the varargs array. It
     * gives a converter only for the category "PRESSURE" and null for every other category. The
     * second RuleIndex argument, a lambda of a pattern and arguments, always returns null.
     */
    public static RuleIndex index(AlertDefinition... definitions) {
        final List<AlertDefinition> rules = Arrays.asList(definitions);
        return new RuleIndex(new RuleSource() {
            @Override
            public List<? extends AlertDefinition> getRules() {
                return rules;
            }

            @Override
            public MeasureUnit getConverter(String category) {
                return "PRESSURE".equals(category) ? new BarUnit() : null;
            }
        }, (pattern, args) -> null);
    }

    public static AlertDefinition definition(final String code, final Date updatedAt, final List<VehicleGroup> groups,
                                              final List<AxleFunction> axles, Object... parameters) {
        final List<RuleParameter> params = new ArrayList<>();
        // parameters alternate code and value: ("A", 1.0, "B", null) yields the single parameter
        // A=1.0, because a pair with a null value is skipped. An odd count makes parameters[i + 1]
        // run past the end and throw ArrayIndexOutOfBoundsException. A code that is not a String,
        // or a value that is not a Double, throws ClassCastException.
        for (int i = 0; i < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                params.add(parameter((String) parameters[i], (Double) parameters[i + 1]));
            }
        }
        final Rule rule = new Rule() {
            @Override
            public String getCode() {
                return code;
            }

            @Override
            public Date getUpdatedAt() {
                return updatedAt;
            }
        };
        final Perimeter perimeter = new Perimeter() {
            @Override
            public List<? extends VehicleGroup> getVehicleGroups() {
                return groups;
            }

            @Override
            public List<AxleFunction> getAxleTypes() {
                return axles;
            }
        };
        return new AlertDefinition() {
            @Override
            public Rule getRule() {
                return rule;
            }

            @Override
            public Perimeter getPerimeter() {
                return perimeter;
            }

            @Override
            public List<? extends RuleParameter> getRuleParameters() {
                return params;
            }
        };
    }

    /**
     * A fixed code/value pair; here the value may be null, whereas definition drops such pairs
     * before they reach this method.
     */
    public static RuleParameter parameter(final String code, final Double value) {
        return new RuleParameter() {
            @Override
            public String getCode() {
                return code;
            }

            @Override
            public Double getValue() {
                return value;
            }
        };
    }

    /** A tyre position on the vehicle. */
    public static AxlePosition position(final int axle, final int index) {
        // The axle and the index are returned as given, with no range check.
        return new AxlePosition() {
            @Override
            public int getAxleIndex() {
                return axle;
            }

            @Override
            public int getIndexOnAxle() {
                return index;
            }
        };
    }
}
