/*
 * Callback interface that receives a single int index when one is selected.
 */
package com.brasano.bib.spotyre.app.util;

public interface IndexListener {
    void onIndexSelected(int i);
}
