/*
 * Describes an alert configuration as a rule, the perimeter it covers and its parameter list, all
 * supplied by subclasses. Equality and hashing combine the three parts through each part's own
 * equals and hashCode, so definitions from different subclasses can be equal. Ordering looks only
 * at the perimeters' scope and the rules' update dates. As a result, compareTo can return 0 for
 * definitions that equals tells apart, for instance two unscoped perimeters with different rules.
 */
package com.brasano.tid_alerts.definitions;

import android.support.annotation.NonNull;

import java.util.List;

public abstract class AlertDefinition implements Comparable<AlertDefinition> {

    @NonNull
    public abstract Rule getRule();

    @NonNull
    public abstract Perimeter getPerimeter();

    @NonNull
    public abstract List<? extends RuleParameter> getRuleParameters();

    @Override
    public int hashCode() {
        // Combines the three parts with the usual 31 multiplier. The getters are declared
        // non-null, so there is no null guard, and the same three parts feed equals, so equal
        // definitions hash alike.
        int result = getRule().hashCode();
        result = 31 * result + getPerimeter().hashCode();
        result = 31 * result + getRuleParameters().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof AlertDefinition)) return false;
        AlertDefinition that = (AlertDefinition) o;

        // Parameter lists are compared with List.equals, which depends on order: the same
        // parameters in a different order make two definitions unequal.
        if (!getRule().equals(that.getRule())) return false;
        if (!getPerimeter().equals(that.getPerimeter())) return false;
        return getRuleParameters().equals(that.getRuleParameters());
    }

    /**
     * Orders definitions only by which of vehicle groups and axle types their perimeters have; the
     * group lists themselves are never compared. A perimeter with both ranks above one with groups
     * only, which ranks above one with axle types only. When both sides have the same kind of
     * scope, the rules' update dates decide; a null date ranks above a non-null one and two null
     * dates give 0. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(AlertDefinition another) {
        int result = 0;

        Rule thisRule = getRule();
        Rule otherRule = another.getRule();
        Perimeter thisPerimeter = getPerimeter();
        Perimeter otherPerimeter = another.getPerimeter();

        // Each outer branch fixes which scope this perimeter has; the inner tests then rank the
        // other perimeter against it.
        if (thisPerimeter.getVehicleGroups() != null) {
            if (thisPerimeter.getAxleTypes() != null) {
                if (otherPerimeter.getVehicleGroups() == null) {
                    result = 1;
                } else {
                    if (otherPerimeter.getAxleTypes() == null) {
                        result = 1;
                    } else {
                        // When both sides have both scopes, dates count only if the axle type
                        // lists are equal; different lists give 0 without looking at dates.
                        if (thisPerimeter.getAxleTypes().equals(otherPerimeter.getAxleTypes())) {
                            if (thisRule.getUpdatedAt() == null && otherRule.getUpdatedAt() == null) {
                                result = 0;
                            } else {
                                if (thisRule.getUpdatedAt() == null) {
                                    result = 1;
                                } else {
                                    if (otherRule.getUpdatedAt() == null) {
                                        result = -1;
                                    } else {
                                        // Date.compareTo is negative when this rule was updated
                                        // earlier, so older rules rank below newer ones.
                                        result = thisRule.getUpdatedAt().compareTo(otherRule.getUpdatedAt());
                                    }
                                }
                            }
                        } else {
                            result = 0;
                        }
                    }
                }
            } else {
                if (otherPerimeter.getVehicleGroups() == null) {
                    result = 1;
                } else {
                    if (otherPerimeter.getAxleTypes() != null) {
                        // This perimeter has groups only while the other has both, so this ranks
                        // below it.
                        result = -1;
                    } else {
                        if (thisRule.getUpdatedAt() == null && otherRule.getUpdatedAt() == null) {
                            result = 0;
                        } else {
                            if (thisRule.getUpdatedAt() == null) {
                                result = 1;
                            } else {
                                if (otherRule.getUpdatedAt() == null) {
                                    result = -1;
                                } else {
                                    result = thisRule.getUpdatedAt().compareTo(otherRule.getUpdatedAt());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (thisPerimeter.getAxleTypes() != null) {
                if (otherPerimeter.getVehicleGroups() != null) {
                    // Axle types only here, against any perimeter with groups, ranks this below
                    // it.
                    result = -1;
                } else {
                    if (otherPerimeter.getAxleTypes() == null) {
                        // The other perimeter has no scope at all, so this axle-only perimeter
                        // ranks above it.
                        result = 1;
                    } else {
                        if (thisRule.getUpdatedAt() == null && otherRule.getUpdatedAt() == null) {
                            result = 0;
                        } else {
                            if (thisRule.getUpdatedAt() == null) {
                                result = 1;
                            } else {
                                if (otherRule.getUpdatedAt() == null) {
                                    result = -1;
                                } else {
                                    result = thisRule.getUpdatedAt().compareTo(otherRule.getUpdatedAt());
                                }
                            }
                        }
                    }
                }
            } else {
                // Without groups or axle types, this ranks below any scoped perimeter and gives 0
                // against another unscoped one.
                result = (otherPerimeter.getVehicleGroups() != null
                        || otherPerimeter.getAxleTypes() != null) ? -1 : 0;
            }
        }

        return result;
    }
}
