/*
 * Per-position inspection state: the latest pressure, temperature and tread-depth readings (null
 * until taken), the set of observed damage types and the fitted tyre, plus alerts by kind.
 */
package com.brasano.tid_features.inspection.model;

import com.brasano.model.entities.Tyre2;
import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.event.model.DamageType;

import java.util.HashSet;
import java.util.Set;

public final class TyreRecord extends AlertContainer {

    public PressureReading pressure;
    public TemperatureReading temperature;
    public TreadDepthReading treadDepth;
    public Set<DamageType> defects = new HashSet<DamageType>();

    public Tyre2 tyre;
}
