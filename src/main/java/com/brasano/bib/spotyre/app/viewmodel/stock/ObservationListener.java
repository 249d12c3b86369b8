/*
 * Lets a view hand an observation history to its host for display.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import com.brasano.bib.spotyre.app.model.ObservationHistory;

public interface ObservationListener {
    void showObservation(ObservationHistory observation);
}
