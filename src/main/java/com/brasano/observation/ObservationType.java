package com.brasano.observation;

import java.io.Serializable;

/**
 * Marker for the different observation types.
 */
public interface ObservationType extends Serializable {
}
