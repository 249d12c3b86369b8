package com.brasano.tid_widgets.adapters;

import com.brasano.tid_widgets.StringFormatter;

import java.util.List;

/**
 * Extension to a <code>ListDataAdapter</code> for the rendering of its content to be based on the setting of
 * a {@link StringFormatter} and its format <code>Resource</code>.
 * Similar to a mapping between the <code>StringFormatter</code>'s <code>Resource</code> items and a collection of data.
 *
 * @param <TDataSource> the type of items to be displayed by the adapter
 *
 * @see com.brasano.tid_widgets.StringFormatter
 */

public final class FormattingAdapter<TDataSource> extends ListDataAdapter<TDataSource>
{
    /** The object used to compute the final string of the adapter's items.... */
    protected StringFormatter formatter;

    /** .... using this property of the formatter. */
    protected String formatKey;

    /**
     * Constructor taking a list of items as well as references to a formatter/key in order to
     * describe how the items of the list should be translated into strings to be displayed.
     *
     * @param _items    the list of data items to adapt
     * @param _formatter    the formatter object
     * @param _key      the key of the formatter, i.e. the property to use from the formatter's resource
     */
    @SuppressWarnings("unused")
    public FormattingAdapter(final List<TDataSource> _items, final StringFormatter _formatter, final String _key){
        super();

        // The field is assigned directly rather than through setItems, since there is nothing to
        // notify during construction.
        this.items = _items;
        this.formatter = _formatter;
        this.formatKey = _key;
    }

    /**
     * Generate the text label to be displayed for the data item using the formatter.
     * Falls back to the default label when the formatter gives no text.
     *
     * @param _item the item
     *
     * @return a string to display
     */
    @Override
    protected final String toLabel(final TDataSource _item) {

        String result = null;
        // The formatter is used only when both the formatter and the key are set.
        if( formatter != null && formatKey != null )
            result = formatter.format( formatKey, _item );

        // A null or empty formatted result falls back to the base label, which is toString or ""
        // for a null item.
        return ( result == null || result.isEmpty() ) ? super.toLabel(_item) : result;
    }
}
