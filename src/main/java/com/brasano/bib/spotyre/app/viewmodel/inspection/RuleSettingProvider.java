/*
 * Supplies the alert component with its rules and unit converters. Rules are all RuleSetting rows
 * in the local repository, and converters come from the application's unit preference set.
 */
package com.brasano.bib.spotyre.app.viewmodel.inspection;

import android.support.annotation.NonNull;

import com.brasano.unit.MeasureUnit;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.RuleSetting;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.tid_alerts.RuleSource;
import com.brasano.tid_alerts.definitions.AlertDefinition;

import java.util.List;

public final class RuleSettingProvider implements RuleSource {
  private UnitPreferenceSet preferences;

  /**
   * The preference set is fetched on the first call and cached, so later calls reuse the same set
   * object.
   */
  @Override
  public final MeasureUnit getConverter(@NonNull String unitName) {
    if (preferences == null) {
      preferences = ApplicationSpotyre.getInstance().getPreferenceSet();
    }

    return preferences.get(unitName);
  }

  @Override
  public final List<? extends AlertDefinition> getRules() {
    // Queries the repository on every call; nothing is cached.
    return LocalRepository.getAll(RuleSetting.class);
  }
}
