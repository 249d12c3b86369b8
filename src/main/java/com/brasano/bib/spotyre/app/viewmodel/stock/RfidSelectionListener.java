package com.brasano.bib.spotyre.app.viewmodel.stock;

import java.util.TreeSet;

/**
 * FragmentRfidSingle keeps only the first rfid of the sorted set.
 */
public interface RfidSelectionListener {
    /**
     * Propagate new rfid selection
     *
     * @param rfids
     */
    void onRfidsSelected(TreeSet<String> rfids);

    /**
     * Reload current tyre
     */
    void reload();
}
