/*
 * Shows a list of hexadecimal strings, rendering each one in its SGTIN-96 decimal form when it
 * parses as such and in hexadecimal otherwise. One converter instance serves every row and is
 * reinitialised with the row's value before each conversion.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.epc.EpcCode;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.tid_widgets.ViewFinder;

import java.util.List;

/**
 * Custom object adapter for hexadecimal & decimal value arrays.
 */
public final class HexDecValueAdapter extends BaseAdapter {

	private final List<String> values;
	/**
	 * Shared across getView calls, so its state is only valid for the value it was last
	 * initialised with.
	 */
	private Sgtin96Code converter;

	public HexDecValueAdapter(@NonNull List<String> values) {
		this.values = values;
		converter = new Sgtin96Code();
	}

	@Override
	public final int getCount() {
		return values.size();
	}

	@Override
	public final Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// A row view is inflated only when no recycled view is passed in.
			view = View.inflate(viewGroup.getContext(), R.layout.layout_event_title, null);
		}

		String value = (String) getItem(position);

		converter.init(value, EpcCode.Radix.HEXA);
		// Values that fail validation still go through the converter and are shown by its toHex
		// output rather than as the raw string.
		value = converter.isValid() ? converter.toDecimal() : converter.toHex();

		TextView txtItem = ViewFinder.findCachedView(view, R.id.txtvw_event_detail_title);
		txtItem.setText(value);

		return view;
	}
}
