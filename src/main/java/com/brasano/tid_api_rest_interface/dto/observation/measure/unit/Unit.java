package com.brasano.tid_api_rest_interface.dto.observation.measure.unit;

/**
 * Marker interface of the measurement units.
 */
public interface Unit
{
}
