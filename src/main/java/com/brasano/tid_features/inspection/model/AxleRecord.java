/*
 * Alert container for one axle, tied to its TirePosition.
 */
package com.brasano.tid_features.inspection.model;

import com.brasano.model.entities.TirePosition;

public final class AxleRecord extends AlertContainer {

    public TirePosition axle;

}
