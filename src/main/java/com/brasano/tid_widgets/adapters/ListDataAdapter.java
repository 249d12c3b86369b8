package com.brasano.tid_widgets.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasano.tid_widgets.R;

import java.util.List;

/**
 * Simple <code>BaseAdapter</code> wrapping a <code>List</code> of data source <code>T</code>.
 *
 * @param <TDataSource> the type of the data
 */
public class ListDataAdapter<TDataSource> extends BaseAdapter
{
    /**
     * The wrapped list, kept by reference and not copied. It may be null, in which case the
     * adapter behaves as empty.
     */
    protected List<TDataSource> items;

    /**
     * Constructor taking an empty set of items.
     */
    public ListDataAdapter() {
        this(null);
    }

    /**
     * Constructor taking a list of items.
     *
     * @param _items the items to use
     */
    public ListDataAdapter(List<TDataSource> _items) {
        items = _items;
    }

    /**
     * @return the number of items in the wrapped list.
     */
    @Override
    @SuppressWarnings( "all" )
    public int getCount() {
        // A null list counts as zero items, so a view bound before any data is set shows nothing.
        return ( items != null ) ? items.size() : 0;
    }

    /**
     * Gets the data item associated with the specified position in the data set.
     *
     * @param   position The position of the item whose data we want within the adapter's
     *                   data set.
     * @return  The data at the specified position.
     */
    @Override
    public TDataSource getItem(int position) {
        // Returns null when no list is set. A position outside a non-null list still throws from
        // List.get.
        return ( items != null ) ? items.get(position) : null;
    }

    /**
     * Gets the row id associated with the specified position in the list.
     *
     * @param   position The position of the item within the adapter's data set whose row id
     *                   we want.
     * @return  The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Returns an index of the first occurrence of the specified element
     * in this list, or -1 if this list does not contain the element.
     *
     * @param _element the element
     *
     * @return an index of the first occurrence of the specified element
     *         in this list, or -1 if this list does not contain the element
     */
    @SuppressWarnings("all")
    public final int indexOf( @NonNull TDataSource _element ) {
        if( items != null ) {
            for (int index = 0; index < items.size(); ++index ) {
                final TDataSource data = items.get(index);
                // Null entries are skipped, so equals is only called on non-null data. The first
                // match wins.
                if ((data != null) && (data.equals(_element)))
                    return index;
            }
        }
        return -1;
    }

    /**
     * Change all the items of the adapter and refresh its content.
     *
     * @param _items a list of items
     */
    public final void setItems(List<TDataSource> _items) {
        // Replaces the reference and then notifies, so attached views rebind. Assigning the field
        // alone would leave stale rows on screen.
        items = _items;
        notifyDataSetChanged();
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Views
    /* ----------------------------------------------------------------------------------------- */

    /**
     * Generate the text label to be displayed for the data item.
     * The default behaviour is to rely on the {@link Object#toString()} function.
     *
     * @param _item the item
     *
     * @return a string to display
     */
    @NonNull
    protected String toLabel(TDataSource _item) {
        // A null item renders as an empty string to honour the @NonNull contract.
        return (_item != null) ? _item.toString() : "";
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is supplied. Otherwise only the label text of the
        // reused view is updated.
        if( convertView == null ) {
            convertView = View.inflate( parent.getContext(), R.layout.widmod_card_item, null);
        }

        final TextView label = (TextView) convertView.findViewById(R.id.txtvw_card_item_content);
        if( label != null )
            label.setText( toLabel( items.get(position) ) );

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null )
            convertView = (TextView) View.inflate( parent.getContext(), android.R.layout.simple_spinner_dropdown_item, null);

        // The root of the simple spinner layout is itself a TextView, so the view is cast
        // directly.
        final TextView label = (TextView) convertView;
        if( label != null )
            label.setText( toLabel( items.get(position) ) );

        return convertView;
    }
}
