package com.brasano.tid_alerts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_alerts.definitions.AlertDefinition;
import com.brasano.tid_alerts.definitions.Perimeter;
import com.brasano.tid_alerts.definitions.RuleParameter;
import com.brasano.tid_widgets.StringFormatter;
import com.brasano.unit.MeasureUnit;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves alert rule parameters for one vehicle at a time. The constructor indexes every
 * definition from the RuleSource. matchRules narrows the perimeter-scoped definitions to the
 * current vehicle. getParameterValue reads from that result before falling back to the definitions
 * with no perimeter.
 */
public final class RuleIndex {

  public final StringFormatter context;

  /**
   * Keyed by RuleCheckType name. Only rule codes found here get their parameter values converted,
   * and the category string is what getConverter receives. Codes such as PERIODICITY_CHECK are
   * absent, so their values always come back as stored.
   */
  private static Map<String, String> checkCategories = new HashMap<>();

  static {
    checkCategories.put(RuleCheckType.PRESSURE_RANGE_CHECK.name(), "PRESSURE");
    checkCategories.put(RuleCheckType.TEMPERATURE_CHECK.name(), "TEMPERATURE");
    checkCategories
        .put(RuleCheckType.TEMPERATURE_AVERAGE_CHECK.name(), "TEMPERATURE");
    checkCategories.put(RuleCheckType.TREAD_DEPTH_CHECK.name(), "DEPTH");
    checkCategories
        .put(RuleCheckType.TREAD_DEPTH_DIFFERENCE_CHECK.name(), "DEPTH");
    checkCategories
        .put(RuleCheckType.TREAD_DEPTH_DIFF_AXLE_CHECK.name(), "DEPTH");
  }

  private RuleSource ruleSource;

  // Map of the rules matched for the current vehicle, by alert code then by axle
  // (the null axle holds the vehicle group rule). The axle specific rule prevails.
  private Map<String, Map<AxleFunction, AlertDefinition>> ruleByCodeAndAxle;

  // Map of the alert definitions having a perimeter, by alert code
  private Map<String, Set<AlertDefinition>> genericRulesByCode;

  // Map of the alert definitions without any axle type or vehicle group in their
  // perimeter, by alert code.
  private Map<String, AlertDefinition> specificRulesByCode;

  /**
   * Indexing runs here, so the per-axle map stays empty until matchRules is called.
   */
  public RuleIndex(RuleSource ruleSource, @NonNull StringFormatter formatter) {
    this.ruleSource = ruleSource;
    this.context = formatter;
    indexRules();
  }

  /**
   * Rebuilds all three maps from scratch. A null source or a null rule list leaves them empty but
   * non-null.
   */
  private void indexRules() {
    genericRulesByCode = new HashMap<>();
    specificRulesByCode = new HashMap<>();
    ruleByCodeAndAxle = new HashMap<>();
    if (ruleSource != null) {
      List<? extends AlertDefinition> specificRules = ruleSource.getRules();
      if (specificRules != null) {
        for (AlertDefinition rule : specificRules) {
          String alertCode = rule.getRule().getCode();
          Perimeter ruleDomain = rule.getPerimeter();
          // && binds tighter than ||. This is true when there is no perimeter at all, or when both
          // its axle type list and vehicle group list are null or empty.
          boolean isGeneric =
              ruleDomain == null || (ruleDomain.getAxleTypes() == null || ruleDomain.getAxleTypes
                  ().isEmpty())
                  && (ruleDomain.getVehicleGroups() == null || ruleDomain.getVehicleGroups()
                  .isEmpty());
          if (isGeneric) {
            // A later definition with the same code replaces an earlier one.
            specificRulesByCode.put(alertCode, rule);
          } else {
            if (!genericRulesByCode.containsKey(alertCode)) {
              genericRulesByCode.put(alertCode, new HashSet<AlertDefinition>());
            }
            // Every definition in one set shares the same alert code, so matchRules can partition
            // each set on its own.
            genericRulesByCode.get(alertCode).add(rule);
          }
        }
      }
    }
  }

  /**
   * Creates the per-code axle map on first use. HashMap accepts the null key, which stands for the
   * vehicle-group rule.
   */
  private void putAxleRule(String alertCode, AxleFunction axle, AlertDefinition rule) {
    if (!ruleByCodeAndAxle.containsKey(alertCode)) {
      ruleByCodeAndAxle.put(alertCode, new HashMap<AxleFunction, AlertDefinition>());
    }
    ruleByCodeAndAxle.get(alertCode).put(axle, rule);
  }

  /**
   * Fills ruleByCodeAndAxle for one alert code. For each vehicle axle the order is: a rule scoped
   * to both groups and axles that lists the axle, then the vehicle-group rule, then every
   * axle-only rule that lists the axle. With no vehicle axles, only the null-axle entry is
   * written.
   */
  private void indexAxleRules(@Nullable Set<AxleFunction> userVehicleMainAxles,
                              @NonNull Set<AlertDefinition> specificVehicleAndAxleRules,
                              @Nullable AlertDefinition specificVehicleGroupRule,
                              @NonNull Set<AlertDefinition> specificAxleRules) {
    // Save the specific vehicle group rules if any.
    if (specificVehicleGroupRule != null) {
      putAxleRule(specificVehicleGroupRule.getRule().getCode(), null, specificVehicleGroupRule);
    }
    if (userVehicleMainAxles != null) {
      // The user vehicle has specific axle types.
      for (AxleFunction axle : userVehicleMainAxles) {
        // Find the perfect match
        boolean found = false;
        // HashSet order is unspecified. When several combined rules list the same axle, which one
        // gets stored is not fixed.
        for (AlertDefinition locallyMatchingRule : specificVehicleAndAxleRules) {
          if (locallyMatchingRule.getPerimeter().getAxleTypes() != null
              && !locallyMatchingRule.getPerimeter().getAxleTypes()
              .isEmpty()) {

            if (locallyMatchingRule.getPerimeter().getAxleTypes().contains(axle)) {
              putAxleRule(locallyMatchingRule.getRule().getCode(), axle, locallyMatchingRule);
              found = true;
              break;
            }
          }
        }
        if (!found) {
          // We didn't find an axle specific rule for that axle; either it exists a
          // generic vehicle rule or a specific axle rule that applies.
          if (specificVehicleGroupRule != null) {
            // Individual axle rule are replaced by the coarser-grained vehicle rule.
            putAxleRule(specificVehicleGroupRule.getRule().getCode(), axle,
                        specificVehicleGroupRule);
          } else {
            // Every matching axle-only rule is written under the same code and axle, so the last
            // one iterated wins.
            for (AlertDefinition rule : specificAxleRules) {
              if (rule.getPerimeter().getAxleTypes() != null && !rule.getPerimeter()
                  .getAxleTypes().isEmpty()) {
                if (rule.getPerimeter().getAxleTypes().contains(axle)) {
                  putAxleRule(rule.getRule().getCode(), axle, rule);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * <p>Categorize a set of alert definitions into 3 groups:
   * <ul>
   * <li>The best rules scoped to both vehicle groups and axle types</li>
   * <li>The best rule scoped to vehicle groups only</li>
   * <li>The rules scoped to axle types only</li>
   * </ul>
   * </p>
   *
   * @param rules The set of source rules to use
   * @param specificVehicleAndAxleRules Receives the best rules scoped to both vehicle groups
   *                                    and axle types
   * @param specificVehicleGroupRules   Receives the best rule scoped to vehicle groups only
   * @param specificAxleRules           Receives the rules scoped to axle types only
   */
  private static void partitionRules(@NonNull Set<AlertDefinition> rules,
                                     @NonNull Set<AlertDefinition> specificVehicleAndAxleRules,
                                     @NonNull List<AlertDefinition> specificVehicleGroupRules,
                                     @NonNull Set<AlertDefinition> specificAxleRules) {
    // Look set for specific rules (specific perimeter).
    AlertDefinition specificRule = null;
    // A rule with neither list non-empty lands in no output group.
    for (AlertDefinition rule : rules) {
      List ruleVehicleGroups = rule.getPerimeter().getVehicleGroups();
      List<AxleFunction> ruleAxleTypes = rule.getPerimeter().getAxleTypes();
      if (ruleVehicleGroups != null && !ruleVehicleGroups.isEmpty()
          && ruleAxleTypes != null && !ruleAxleTypes.isEmpty()) {
        // The rule is scoped to a vehicle exactly => This is a perfect match.
        if (specificRule == null) {
          specificRule = rule;
          continue;
        }
        // Only -1, 0 and 1 are acted on. On -1 the new rule becomes the best. On 0 it goes
        // straight into the output set, next to whatever ends up best.
        int ruleDiff = specificRule.compareTo(rule);
        switch (ruleDiff) {
          case 0:
            specificVehicleAndAxleRules.add(rule);
            break;
          case -1:
            specificRule = rule;
            break;
          case 1: // Already set exact rule prevails.
            break;
        }
      } else if (ruleVehicleGroups != null && !ruleVehicleGroups.isEmpty()) {
        // Vehicle group wise match
        if (specificVehicleGroupRules.isEmpty()) {
          specificVehicleGroupRules.add(rule);
        } else {
          // The list holds at most one rule. It is replaced only on -1, so among equal rules the
          // first one iterated stays.
          int ruleDiff = specificVehicleGroupRules.get(0).compareTo(rule);
          switch (ruleDiff) {
            case -1:
              // Cleanup previous generic rule
              specificVehicleGroupRules.clear();
              // Substitute
              specificVehicleGroupRules.add(rule);
              break;
          }
        }
      } else if (ruleAxleTypes != null && !ruleAxleTypes.isEmpty()) {
        specificAxleRules.add(rule);
      }
    }
    // The best combined rule is added last, after any ties collected in the loop.
    if (specificRule != null) {
      specificVehicleAndAxleRules.add(specificRule);
    }
  }

  /**
   * Useful to check if 2 lists have elements in common.
   */
  private static boolean containsAny(List<Object> listOne, List<Object> listTwo) {
    // Uses List.contains for each element, so cost is size of one list times size of the other. An
    // empty first list gives false.
    for (Object carCode : listOne) {
      if (listTwo.contains(carCode)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns null when there is no rule source.
   */
  public final MeasureUnit getConverter(@NonNull String converterCategory) {
    if (ruleSource != null) {
      return ruleSource.getConverter(converterCategory);
    }
    return null;
  }

  /**
   * Retrieve the parameter of an alert definitions.
   *
   * @param ruleCode      The code identifying the alert definition.
   * @param parameterCode The code identifying the alert definition's parameter.
   * @param convert       Whether or not to convert the retrieved value.
   */
  @Nullable
  public final Double getParameterValue(@NonNull String ruleCode, @NonNull String parameterCode,
                                        @Nullable AxleFunction axle, boolean convert) {
    // First look for the specific axle
    Map<AxleFunction, AlertDefinition> alertRulesMap = ruleByCodeAndAxle.get(ruleCode);
    // Lookup order: the rule for this axle, then the vehicle-group rule under the null key, and
    // only when neither exists the definition with no perimeter. A null axle goes straight to the
    // vehicle-group rule. Before matchRules runs, only definitions with no perimeter are found.
    AlertDefinition alertDef = null;
    if (alertRulesMap != null && (alertRulesMap.get(axle) != null || alertRulesMap.get(null)
        != null)) {
      alertDef = alertRulesMap.get(axle);
      if (alertDef == null) {
        alertDef = alertRulesMap.get(null);
      }
    } else {
      // None set. Take the default rule (if any)
      alertDef = specificRulesByCode.get(ruleCode);
    }
    if (alertDef != null) {
      List<? extends RuleParameter> ruleParameters = alertDef.getRuleParameters();
      // The first parameter with this code wins.
      for (RuleParameter p : ruleParameters) {
        if (parameterCode.equals(p.getCode())) {
          // Conversion applies only to codes listed in checkCategories. The value is passed
          // through fromBase of that category's converter.
          if (convert && checkCategories.get(ruleCode) != null) {
            MeasureUnit converter = null;
            if (ruleSource != null) {
              converter = ruleSource.getConverter(checkCategories.get(ruleCode));
            }
            if (converter != null) {
              return converter.fromBase(p.getValue());
            }
            // No converter available
            return p.getValue();
          } else {
            return p.getValue();
          }
        }
      }
    }
    // Null when no rule applies or it has no parameter with this code.
    return null;
  }

  /**
   * Match the currently defined rules against a vehicles.
   */
  public final void matchRules(@Nullable Set<VehicleGroup> userVehicleGroups,
                               @Nullable Set<AxleFunction> userVehicleMainAxles) {
    // Reset.
    ruleByCodeAndAxle.clear();
    if (genericRulesByCode == null) {
      indexRules();
    }
    if (genericRulesByCode != null) {
      // Find the specific_vehicle rules for each alert (if any)
      for (Set<AlertDefinition> knownRulesForAlert : genericRulesByCode.values()) {
        // Rebuilt for each alert code.
        Set<AlertDefinition> matchingRules = new HashSet<>();
        for (AlertDefinition knownRuleForAlert : knownRulesForAlert) {
          List ruleVehicleGroups = knownRuleForAlert.getPerimeter().getVehicleGroups();
          List<AxleFunction> ruleAxleTypes = knownRuleForAlert.getPerimeter().getAxleTypes();
          boolean isMatch;
          // When both rule lists are non-empty, the vehicle must share at least one group and at
          // least one axle type with the rule. Otherwise the vehicle must share at least one group,
          // or at least one axle type, with the rule.
          if (CollectionUtils.isNotEmpty(ruleVehicleGroups)
              && CollectionUtils.isNotEmpty(ruleAxleTypes)) {
            // Arrays.asList(toArray()) turns the raw list into a List<Object> for containsAny. The
            // vehicle sets are copied into lists.
            isMatch = CollectionUtils.isNotEmpty(userVehicleGroups)
                && containsAny(Arrays.asList(ruleVehicleGroups.toArray()),
                               new ArrayList<Object>(userVehicleGroups))
                && CollectionUtils.isNotEmpty(userVehicleMainAxles)
                && containsAny(Arrays.asList(ruleAxleTypes.toArray()),
                               new ArrayList<Object>(userVehicleMainAxles));
          } else {
            // containsAny means that a vehicle sharing even one group with the rule matches on
            // groups.
            isMatch = (CollectionUtils.isNotEmpty(ruleVehicleGroups)
                && CollectionUtils.isNotEmpty(userVehicleGroups)
                && containsAny(Arrays.asList(ruleVehicleGroups.toArray()),
                               new ArrayList<Object>(userVehicleGroups)))
                || (CollectionUtils.isNotEmpty(ruleAxleTypes)
                && CollectionUtils.isNotEmpty(userVehicleMainAxles)
                && containsAny(Arrays.asList(ruleAxleTypes.toArray()),
                               new ArrayList<Object>(userVehicleMainAxles)));
          }
          if (isMatch) {
            matchingRules.add(knownRuleForAlert);
          }
        }

        // Fresh collections per alert code, so partitioning one code never sees rules of another.
        Set<AlertDefinition> specificVehicleAndAxleRules = new HashSet<>();
        List<AlertDefinition> specificVehicleGroupRules = new ArrayList<>();
        Set<AlertDefinition> specificAxleRules = new HashSet<>();
        partitionRules(matchingRules, specificVehicleAndAxleRules, specificVehicleGroupRules,
                       specificAxleRules);
        // At most one vehicle-group rule survives partitioning. Null is passed when none does.
        indexAxleRules(userVehicleMainAxles, specificVehicleAndAxleRules,
                       (!specificVehicleGroupRules.isEmpty()) ? specificVehicleGroupRules.get(0)
                           : null,
                       specificAxleRules);
      }
    }
  }

}
