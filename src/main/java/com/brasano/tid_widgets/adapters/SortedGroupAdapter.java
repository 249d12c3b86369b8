package com.brasano.tid_widgets.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_widgets.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adapter used to display a set of <code>VehicleGroup</code> in alphabetical ascending order
 * inside a {@link android.widget.Spinner}.
 *
 * @see SortedItemAdapter
 */
public final class SortedGroupAdapter extends ListDataAdapter<VehicleGroup>
{
    /** The current (user defined) group selection displayed in the drop down list */
    public List<VehicleGroup> selectedItems;

    /** Simple constructor with no groups and no selection */
    public SortedGroupAdapter() {
        this( null, null);
    }

    /** Simple constructor taking an unordered set of groups as parameter */
    public SortedGroupAdapter(Set<? extends VehicleGroup> _set, List<VehicleGroup> selection){
        super();

        // Create a new ordered list starting from the given set and store it
        final List<VehicleGroup> result = _set != null ? new ArrayList<VehicleGroup>(_set) : new ArrayList<VehicleGroup>();
        // Sorts by the natural ordering of VehicleGroup. setItems then notifies any attached view.
        java.util.Collections.sort( result );
        setItems( result );

        // Store the current (user defined) group selection
        selectedItems = selection != null ? selection : new ArrayList<VehicleGroup>();
    }

    /**
     * Returns the live list, not a copy. Changes to it need notifyDataSetChanged to appear.
     */
    public final List<? extends VehicleGroup> getItems() {
        return items;
    }

    /** {@inheritDoc} */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.widmod_card_item, null);
        }

        final TextView label = (TextView) convertView.findViewById(R.id.txtvw_card_item_content);
        if( label != null ) {
            // Remember the layout's own look the first time this label is used
            if( label.getTag() == null ) {
                final Drawable background = label.getBackground();
                label.setTag( new Object[]{ background != null ? background.getConstantState() : null, label.getTextColors() } );
            }

            final VehicleGroup group = items.get(position);

            label.setText( toLabel( group ) );

            // Membership in the selection uses equals through List.indexOf. The constructor
            // replaces a null selection with an empty list, so no null check is needed here.
            if( selectedItems.indexOf(group) != -1 ) {
                label.setBackgroundColor( label.getResources().getColor( R.color.items_selected_color ) );
                label.setTextColor(Color.WHITE);
            } else {
                final Object[] defaults = (Object[]) label.getTag();
                final Drawable.ConstantState state = (Drawable.ConstantState) defaults[0];
                label.setBackgroundDrawable( state != null ? state.newDrawable( label.getResources() ) : null );
                label.setTextColor( (ColorStateList) defaults[1] );
            }
        }

        return convertView;
    }

    /**
     * @param _position the position of the vehicle group in the adapter.
     *
     * @return the <code>VehicleGroup</code> entity at the given position
     */
    @Override
    public final VehicleGroup getItem(final int _position) {
        // No null check is needed, because both constructors always set a non-null list.
        return items.get(_position);
    }

}
