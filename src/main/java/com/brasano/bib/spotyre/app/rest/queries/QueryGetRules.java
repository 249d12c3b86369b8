/*
 * Downloads the default rule settings, turns each RuleConfig into a RuleSetting and, when the
 * reply has any, replaces every stored RuleSetting with them. The request always asks for the
 * default rules through one parameter. The offline and no-network hooks do nothing; finishing
 * posts a generic QueryEvent with the success flag and error.
 */
package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.RuleSetting;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.tid_api_rest_interface.model.rule.RuleConfig;
import com.brasano.tid_api_rest_interface.rest.interfaces.RuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

import retrofit2.Call;
import retrofit2.Response;

public class QueryGetRules extends AbstractAppQuery<List<RuleSetting>> {
    public QueryGetRules() {
        super(JobPriority.MEDIUM, true, false);
    }

    /**
     * Always sends defaultRule=true, built from the boolean so the value is the string "true".
     */
    private Map<String, String> buildUrlParameters() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("defaultRule", String.valueOf(true));
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        return (QueryT)new QueryGetRules();
    }

    @Override
    protected void execute() throws Exception {
        Call<List<RuleConfig>>      callGetRules    = getService(RuleService.class).getRulesSettings(buildUrlParameters());
        Response<List<RuleConfig>>  response        = callGetRules.execute();
        List<RuleConfig>            rulesResponse   = response.body();
        mResultData = new ArrayList<RuleSetting>();
        for (RuleConfig rule2Register : rulesResponse) {
            mResultData.add(new RuleSetting(rule2Register));
        }
        // An empty reply skips both delete and save, so the previously stored rules remain.
        if (CollectionUtils.isNotEmpty(mResultData)) {
            LocalRepository.deleteAll(RuleSetting.class);
            LocalRepository.saveAll(mResultData);
        }
    }

    @Override
    protected void executeOffline() {
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new QueryEvent<>(this, mSuccess, getError()));
    }
}
