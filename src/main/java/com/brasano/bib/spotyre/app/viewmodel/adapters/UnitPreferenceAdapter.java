/*
 * Shows one row per measurement category (pressure, temperature, depth, distance) and lets the
 * user pick each category's unit with a multi-state toggle. Binding fills a row with its title and
 * summary, the codes of the two candidate units, and the currently selected unit read from the
 * shared UnitPreferenceSet. The row's listener writes the chosen unit straight back into that same
 * set. Row order, option order and the index written back all depend on the fixed arrays declared
 * as fields.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.unit.BarUnit;
import com.brasano.unit.CelsiusUnit;
import com.brasano.unit.DepthUnit;
import com.brasano.unit.DistanceUnit;
import com.brasano.unit.FahrenheitUnit;
import com.brasano.unit.Inch32ndUnit;
import com.brasano.unit.KilometerUnit;
import com.brasano.unit.MeasureUnit;
import com.brasano.unit.MileUnit;
import com.brasano.unit.MillimeterUnit;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.PsiUnit;
import com.brasano.unit.TemperatureUnit;
import com.brasano.tid_widgets.components.MultiStateToggleButton;
import com.brasano.tid_widgets.items.PreferenceView;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Unit preference list adapter
 */

public final class UnitPreferenceAdapter extends RecyclerView.Adapter {

	/**
	 * Modified in place by the toggle listeners, so the caller sees each change through the object
	 * it passed in.
	 */
	public UnitPreferenceSet unitPreferences;
	/**
	 * Sets the row order and supplies the keys passed to unitPreferences.get and matched by both
	 * switches; its length fixes getItemCount at 4.
	 */
	private final String[] unitNames = {"PRESSURE", "TEMPERATURE", "DEPTH", "DISTANCE"};
	/**
	 * Each array's order is the toggle's option order, so a toggle index maps straight back to an
	 * element here; index 0 is the first unit listed.
	 */
	final PressureUnit[] pressureUnits = {new BarUnit(), new PsiUnit()};
	final TemperatureUnit[] temperatureUnits = {new CelsiusUnit(), new FahrenheitUnit()};
	final DepthUnit[] depthUnits = {new MillimeterUnit(), new Inch32ndUnit()};
	final DistanceUnit[] distanceUnits = {new KilometerUnit(), new MileUnit()};

	public UnitPreferenceAdapter(@NonNull UnitPreferenceSet unitPreferences) {
		this.unitPreferences = unitPreferences;
	}

	@Override
	public final int getItemCount() {
		return unitNames.length;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
		UnitViewHolder holder = (UnitViewHolder) viewHolder;
		final String unitName = unitNames[i];
		String title = null;
		String summary = null;
		final MeasureUnit[] units;
		ApplicationSpotyre spotyre = ApplicationSpotyre.getInstance();

		switch (unitName) {
			case "PRESSURE":
				title = spotyre.getString(R.string.pressure);
				summary = spotyre.getString(R.string.unit_pref_pressure_summary);
				units = pressureUnits;
				break;
			case "TEMPERATURE":
				title = spotyre.getString(R.string.temperature);
				summary = spotyre.getString(R.string.unit_pref_temperature_summary);
				units = temperatureUnits;
				break;
			case "DEPTH":
				title = spotyre.getString(R.string.unit_pref_tread_depth_title);
				summary = spotyre.getString(R.string.unit_pref_tread_depth_summary);
				units = depthUnits;
				break;
			case "DISTANCE":
				title = spotyre.getString(R.string.distance);
				summary = spotyre.getString(R.string.unit_pref_distance_summary);
				units = distanceUnits;
				break;
			// Never taken, since unitNames holds only the four strings handled above.
			default:
				units = null;
				break;
		}

		holder.preferenceView.setTitle(title);
		holder.preferenceView.setSummary(summary);

		// Built in the same order as units, so toggle position j shows the code of units[j].
		String[] openFlapValues = new String[units.length];

		for (int j = 0; j < units.length; j++) {
			openFlapValues[j] = units[j].getCode();
		}

		holder.preferenceView.setValues(openFlapValues);

		Object unitCode = unitPreferences.get(unitName);
		// ArrayUtils.indexOf compares with equals: for example, if the stored pressure unit equals
		// the PsiUnit instance the index is 1, and if nothing matches it returns -1.
		int selectedItem = ArrayUtils.indexOf(units, unitCode);

		holder.preferenceView.setSelectedIndex(selectedItem);
		// The listener captures this row's unitName, so toggling changes only that category; for
		// example, index 0 on the pressure row stores the BarUnit instance.
		holder.preferenceView.setOnValueChangeListener(new MultiStateToggleButton.OnStateChangeListener() {
			@Override
			public void onStateChanged(int index) {
				switch (unitName) {
					case "PRESSURE":
						unitPreferences.setPressureUnit(pressureUnits[index]);
						break;
					case "TEMPERATURE":
						unitPreferences.setTemperatureUnit(temperatureUnits[index]);
						break;
					case "DEPTH":
						unitPreferences.setDepthUnit(depthUnits[index]);
						break;
					case "DISTANCE":
						unitPreferences.setDistanceUnit(distanceUnits[index]);
						break;
				}
			}
		});
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.unit_item, viewGroup, false);
		return new UnitViewHolder(view);
	}

	protected static final class UnitViewHolder extends RecyclerView.ViewHolder {


		/**
		 * Looked up once, when the holder is created.
		 */
		PreferenceView preferenceView;

		public UnitViewHolder(View itemView) {
			super(itemView);

			preferenceView = (PreferenceView) ButterKnife.findById(itemView, R.id.preferencevw_unit_item);
		}
	}
}
