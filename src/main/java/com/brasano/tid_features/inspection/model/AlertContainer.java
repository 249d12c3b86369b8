/*
 * Groups alerts by measurement kind for one tyre or axle record; getAllAlerts copies every list
 * into a new one, with kinds in the order they were first put.
 */
package com.brasano.tid_features.inspection.model;

import android.support.annotation.NonNull;

import com.brasano.tid_alerts.alerts.Alert;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlertContainer {

    public Map<Alert.MeasureKind, List<Alert>> alertsByKey = new LinkedHashMap<Alert.MeasureKind, List<Alert>>();

    @NonNull
    public final List<Alert> getAllAlerts() {
        final List<Alert> result = new ArrayList<Alert>();
        for (final List<Alert> alerts : this.alertsByKey.values()) {
            result.addAll(alerts);
        }
        return result;
    }
}
