/*
 * Fetches a chosen set of user settings for this application from the settings service and applies
 * each known one locally. The constructor keeps the requested codes; execute joins them into the
 * "codes" GET parameter next to the fixed application name, runs the call synchronously, keeps the
 * returned list as the query result and dispatches each entry by its key. Unit preferences are
 * parsed from JSON into a preference set that replaces the stored one and is reloaded into the
 * application, while numeric and boolean entries go to shared preferences. The offline and
 * no-network handlers do nothing, and onQueryFinish posts a generic query event.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.google.gson.JsonSyntaxException;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.rest.model.SensorReading;
import com.brasano.tid_api_rest_interface.model.rule.RuleParameter;
import com.brasano.tid_api_rest_interface.rest.interfaces.SettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Retrieve the application settings of the user and store them locally.
 */
public class QueryGetSettings extends AbstractAppQuery<List<RuleParameter>> {
	private static final String LOG_TAG = QueryGetSettings.class.getSimpleName();

	// Constants for mobile settings
	public static final String APP_NAME = "SPOTYRE";
	
	public static final String SETTING_CODE_MLG_EXCEPTION  = "MAX_DAYS_WITHOUT_MILEAGE_INPUT";
	public static final String SETTING_CODE_NB_DAY_OBS_HISTORY  = "NB_DAYS_OBSERVATIONS_HISTORY";
	public static final String SETTING_CODE_UNITS = "UNIT_PREF";
	public static final String NB_SILLONS = "INSP";
	public static final String SETTING_VEHICLE = "VEHICLE";
	public static Integer nbSillons = 3;

	/*** Query setting codes to retrieve */
	private final String[] mSettingCodes;

	/**
	 * Constructor.
	 *
	 * @param settingCodes The list of setting names to retrieve.
	 */
	public QueryGetSettings(final String... settingCodes) {
		super(JobPriority.MEDIUM, true, false);

		mSettingCodes = settingCodes;
	}

	/**
	 * Build the GET parameters to provide to the query sending.
	 *
	 * @return A <String, String> map corresponding to the body parameters of the query.
	 */
	private Map<String, String> buildUrlParameters() {
		Map<String, String> params = new HashMap<>();

		params.put("application", APP_NAME);
		// The codes become one comma-separated value, e.g. "UNIT_PREF" and "INSP" give
		// "UNIT_PREF,INSP".
		params.put("codes", StringUtils.join(mSettingCodes, ","));

		return params;
	}

	/*
      (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#copy()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <QueryT extends AbstractAppQuery> QueryT copy() {
		// The copy is handed the same codes array, so both queries share it.
		return (QueryT) new QueryGetSettings(mSettingCodes);
	}

	/*
      (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#execute()
	 */
	@Override
	protected void execute() throws Exception {
		// With no codes, no request is sent and the result is left as it was.
		if ( (mSettingCodes == null) || (mSettingCodes.length <= 0) ) {
			return;
		}

		final Call<List<RuleParameter>> request;
		final Response<List<RuleParameter>> response;
		
		request = getService(SettingService.class).getUserSettings(buildUrlParameters());
		response = request.execute();
		
		mResultData = response.body();

		for (RuleParameter set : mResultData){
			// Entries without a value are skipped, so the stored setting keeps its previous value.
			if (null == set.value) {
				continue;
			}
			// Keys not matched by any case are ignored.
			switch (set.key) {
				case SETTING_CODE_UNITS:
					try {
						// The value is turned back into text and parsed as JSON; only a syntax
						// error is caught, which leaves the stored preferences untouched.
						SensorReading reading = RetrofitClient.Holder.INSTANCE.getGson().fromJson(set.value.toString(), SensorReading.class);
                        UnitPreferenceSet preferences = new UnitPreferenceSet(reading);
                        preferences.setSynchronized(true);

						LocalRepository.replace(preferences);
						// The reload must follow the replace so the application picks up the set
						// just stored.
						ApplicationSpotyre.getInstance().loadPreferenceSet();
					} catch (JsonSyntaxException ex) {
						// Malformed unit preferences are ignored.
					}
					break;

				case SETTING_CODE_MLG_EXCEPTION:
					// Integer.valueOf turns "7" into 7; a non-numeric value throws
					// NumberFormatException, which is not caught here, so execute stops and later
					// entries are not applied.
					SharedPreferenceProvider.getInstance().getPreferences().setMileageExceptionRule(Integer.valueOf(set.value.toString()));
					break;

				case SETTING_CODE_NB_DAY_OBS_HISTORY:
					SharedPreferenceProvider.getInstance().getPreferences().setNbDayObsHistory(Integer.valueOf(set.value.toString()));
					break;

				case NB_SILLONS:
					SharedPreferenceProvider.getInstance().getPreferences().setNbSillons(Integer.valueOf(set.value.toString())).toString();
					break;

				case SETTING_VEHICLE:
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text gives false.
					SharedPreferenceProvider.getInstance().getPreferences().setDisplayVehicle(Boolean.valueOf(set.value.toString())).toString();
					break;

			}
		}
	}

	/*
	  (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#executeOffline()
	 */
	@Override
	protected void executeOffline() {
		// Do nothing.
	}

	/*
      (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onNoNetwork()
	 */
	@Override
	public void onNoNetwork() {
	}

	/*
	  (non-Javadoc)
	  * @see com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery#onQueryFinish()
	 */
	@Override
	protected void onQueryFinish() {
		postEvent(new QueryEvent<>(this, mSuccess, getError()));
	}
}
