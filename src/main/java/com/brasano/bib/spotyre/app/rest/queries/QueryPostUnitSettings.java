/*
 * Sends the user's unit preferences to the settings service as a single JSON-encoded rule
 * parameter and stores the same set in the local repository. execute posts the list built by
 * generateDto and then reuses executeOffline for the local write. onNoNetwork also goes to
 * executeOffline, so the local copy is stored even without a network. The mOfflineExecuted flag
 * limits that local replace to one run per query instance.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.rest.model.SensorReading;
import com.brasano.tid_api_rest_interface.model.rule.RuleParameter;
import com.brasano.tid_api_rest_interface.rest.interfaces.SettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Query allowing the post of the unit settings to the platform
 */
public class QueryPostUnitSettings extends AbstractAppQuery<Void> {

    //region ATTRIBUTES
    private UnitPreferenceSet mUnitSet;
    /**
     * Set after the first local replace, so later calls to executeOffline from execute,
     * onNoNetwork or a rerun of the same instance skip the write. A copy starts again with it
     * false.
     */
    private boolean mOfflineExecuted;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pUnitSet pUnitSet unit set to save
     */
    public QueryPostUnitSettings(UnitPreferenceSet pUnitSet) {
        super(JobPriority.HIGH, true, true);

        mOfflineExecuted = false;
        mUnitSet = pUnitSet;
    }

    //endregion

    //region UTILS
    private List<RuleParameter> generateDto() {
        RuleParameter ruleParam = new RuleParameter();
        ruleParam.application = QueryGetSettings.APP_NAME;
        ruleParam.key = "UNIT_PREF";

        // set the value
        SensorReading sensorDTO = mUnitSet.toDto();
        // The value is the set's DTO serialised to JSON with the Gson instance held by
        // RetrofitClient.
        ruleParam.value = RetrofitClient.Holder.INSTANCE.getGson().toJson(sensorDTO);

        //***************************************************************************//
        //* Fill the list
        //***************************************************************************//
        List<RuleParameter> ruleParamList = new ArrayList<>();
        ruleParamList.add(ruleParam);

        return ruleParamList;
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT) new QueryPostUnitSettings(mUnitSet);
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        if (mUnitSet != null) {
            // The response status is not read: once execute() returns without throwing, the local
            // replace below runs.
            getService(SettingService.class).createOrUpdateUserSettings(generateDto()).execute();

            // local save
            executeOffline();
        }
    }

    @Override
    protected void executeOffline() {
        if (!mOfflineExecuted && mUnitSet != null) {
            LocalRepository.replace(mUnitSet);
            mOfflineExecuted = true;
        }
    }

    @Override
    public void onNoNetwork() {
        executeOffline();
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new QueryEvent<>(this, mSuccess, getError()));
    }

    //endregion
}
