package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

@SuppressWarnings("all")
/** Accessor for a measurement with (optional) associated {@link Unit}. */
public interface UnitValued<U extends Unit, V> extends Uncertain, ValueAccessor<V> {

    /** Set the measurement unit. */
    void setUnit(U u);

    /** Returns the measurement unit. */
    U getUnit();

    /** Returns the default unit used for the measurement. */
    U getDefaultUnit();

}
