package com.brasano.tid_alerts;

import android.support.annotation.NonNull;

import com.brasano.tid_alerts.definitions.AlertDefinition;
import com.brasano.unit.MeasureUnit;

import java.util.List;

/**
 * Supplies the alert definitions and unit converters that RuleIndex reads. A null rule list leaves
 * the index empty.
 */
public interface RuleSource {

  /**
   * Retrieve all the alert definitions.
   *
   * @return The alert definitions
   */
  List<? extends AlertDefinition> getRules();

  /**
   * Retrieve a converter for the desired category
   *
   * @param category The category of the converter to retrieve
   * @return The converter if possible, null if non found
   */
  MeasureUnit getConverter(@NonNull String category);
}
