package com.brasano.tid_api_rest_interface.model;

import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.Unit;

@SuppressWarnings("all")
/** Hold an value of {@link Long} type linked to an optional measurement unit. */
public final class LongValue extends UnitQuantity<Unit, Long> implements UnitValued<Unit, Long> {

    public LongValue() {
        this((byte) 0);
    }

    private LongValue(byte unused) {
        super(Long.class, null, null, null);
    }

    @Override
    public final Unit getDefaultUnit() {
        return null;
    }

}
