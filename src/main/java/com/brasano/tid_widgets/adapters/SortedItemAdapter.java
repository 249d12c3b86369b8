package com.brasano.tid_widgets.adapters;

import com.brasano.model.entities.Location2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Adapter used to display a set of <code>Location</code> in alphabetical ascending order
 * inside a {@link android.widget.Spinner}.
 */

public final class SortedItemAdapter extends ListDataAdapter<Location2>
{
    /** Simple constructor initialyzing to adapter with an empty set of locations. */
    public SortedItemAdapter(){
        this(null);
    }

    /**
     * Constructor initialyzing the adapter with the unordered set <code>_set</code>.
     *
     * @param _set an unordered set of <code>Location</code>
     */
    public SortedItemAdapter(Set<? extends Location2> _set){
        super();

        // Create a new sorted set of locations using the given set as input. Use a <code>List</code> for this.
        final List<Location2> result = _set != null ? new ArrayList<Location2>(_set) : new ArrayList<Location2>();
        // Sorts by the natural ordering of Location2.
        Collections.sort( result );

        setItems( result );
    }

    /**
     *
     * @return the underlying items of the adapter as a <code>List</code> of  <code>Location</code>
     */
    public final List<? extends Location2> getItems() {
        // Returns the live list, not a copy. Changes to it need notifyDataSetChanged to appear.
        return items;
    }

    /**
     * @param _position the position of the location in the adapter.
     *
     * @return the <code>Location</code> entity at the given position
     */
    @Override
    public final Location2 getItem(final int _position) {
        // No null check is needed, because the constructor always sets a list.
        return items.get(_position);
    }
}
