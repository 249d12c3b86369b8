package com.brasano.tid_widgets.adapters;

import com.brasano.model.entities.Organization;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Displays a sorted set of brands.
 *
 * @see SortedItemAdapter
 */

public final class SortedBrandAdapter extends ListDataAdapter<Organization>
{
    public SortedBrandAdapter() {
        this(null);
    }

    /**
     * Copies the set into a new list, so the caller's set is not kept. A null set gives an empty
     * adapter.
     */
    public SortedBrandAdapter(Set<? extends Organization> _set) {
        // Convert the set to a list then sort the list and set it as the adapter's content
        final List<Organization> result = _set != null ? new ArrayList<Organization>(_set) : new ArrayList<Organization>();
        // Sorts by the natural ordering of Organization.
        java.util.Collections.sort( result );
        setItems( result );
    }
}
