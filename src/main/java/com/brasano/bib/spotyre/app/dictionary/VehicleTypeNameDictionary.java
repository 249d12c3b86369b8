/*
 * Returns the localized name of a vehicle type when the code is its enum constant name, so "BUS"
 * gives the vehtype_bus text; params are ignored.
 */
package com.brasano.bib.spotyre.app.dictionary;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.model.codes.VehicleType;
import com.brasano.tid_widgets.StringFormatter;

import java.util.HashMap;
import java.util.Map;

public final class VehicleTypeNameDictionary implements StringFormatter {

	/**
	 * Filled once when the class loads and shared by all instances; it keeps only ids, and the
	 * text is fetched on each call.
	 */
	private static final Map<String, Integer> resourceIds = new HashMap<>();

	static {
		resourceIds.put(VehicleType.BUS.name(), R.string.vehtype_bus);
		resourceIds.put(VehicleType.CAR.name(), R.string.vehtype_car);
		resourceIds.put(VehicleType.COACH.name(), R.string.vehtype_coach);
		resourceIds.put(VehicleType.RIGID.name(), R.string.vehtype_rgid);
		resourceIds.put(VehicleType.TRACTOR.name(), R.string.vehtype_tractor);
		resourceIds.put(VehicleType.TRAILER.name(), R.string.vehtype_trailer);
	}

	@Override public final String format(final String dictionaryCode, final Object... params) {
		// A null or unknown code returns null, and so does a lowercase name, since keys are the
		// exact constant names.
		if (dictionaryCode != null && resourceIds.containsKey(dictionaryCode)) {
			ApplicationSpotyre app = ApplicationSpotyre.getInstance();
			return app.getString(resourceIds.get(dictionaryCode));
		} else {
			return null;
		}
	}
}
