package com.brasano.tid_bluetooth.ui.adapter;

/**
 * Definition of the selection callback.
 */
public interface SelectionListener {

    /**
     * Toggle the item at specified index according to the selection mode.
     *
     * @param position
     *            index of the item.
     * @param longPress
     *            true if the long press is involved.
     */
    void toggleSelection(int position, boolean longPress);
}
