package com.brasano.bib.spotyre.app.rest.queries;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobPriority;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.tid_api_rest_interface.a.Credentials;
import com.brasano.tid_api_rest_interface.model.response.LoginResponse;
import com.brasano.tid_api_rest_interface.rest.interfaces.LoginService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Query allowing the authentication to the tyre web app api
 */
public class QueryLogin extends AbstractAppQuery<LoginResponse> {

    //region ATTRIBUTES
    private String mUsername;
    private String mPassword;
    //endregion

    //region CONSTRUCTION

    /**
     * Default constructor
     *
     * @param pUsername the user name
     * @param pPassword the password
     */
    public QueryLogin(String pUsername, String pPassword) {
        // The second argument is the retry flag, as pRetry in QueryPostObservations shows, so a
        // failed login is not retried.
        super(JobPriority.MEDIUM, false, false);

        this.mUsername = pUsername;
        this.mPassword = pPassword;
    }

    //endregion

    //region UTILS
    private Map<String, String> buildUrlParameters() {
        // Every login call sends the query parameter ap=company alongside the credentials in the
        // body.
        Map<String, String> oParameters = new HashMap<>();
        oParameters.put("ap", "company");

        return oParameters;
    }

    //endregion

    //region COPY

    @SuppressWarnings("unchecked")
    @Override
    public <QueryT extends AbstractAppQuery> QueryT copy() {
        // The copy carries the same credentials, so a re-run posts the identical login.
        return (QueryT) new QueryLogin(mUsername, mPassword);
    }

    //endregion

    //region CALLS

    @Override
    protected void execute() throws Exception {
        Credentials oLoginDTO = new Credentials();
        oLoginDTO.username = mUsername;
        oLoginDTO.password = mPassword;
        Call<LoginResponse> oCall = getService(LoginService.class).login(oLoginDTO, buildUrlParameters());

        mResultData = oCall.execute().body();
        // The session is written to preferences only when the response names a company with an id;
        // otherwise nothing is stored and the query fails.
        if ((mResultData.company != null) && (mResultData.company.siteId != null)) {
            // token management
            SharedPreferenceProvider.getInstance().getPreferences()
                    .setUsername(mResultData.username)
                    .setUserFirstname(mResultData.firstName)
                    .setUserLastname(mResultData.lastName)
                    .setTokenType(mResultData.tokenType)
                    .setToken(mResultData.accessToken)
                    .setCompanyId(mResultData.company.siteId);
        } else {
            // MissingCompanyException extends NullPointerException, so any handler catching
            // NullPointerException also catches this case.
            throw new MissingCompanyException();
        }
    }

    @Override
    protected void executeOffline() {
        // Not handled
    }

    @Override
    public void onNoNetwork() {
        postEvent(new LoginEvent(this, false, getNetworkUnreachableError()));
    }

    @Override
    protected void onQueryFinish() {
        postEvent(new LoginEvent(this, mSuccess, getError()));
    }

    //endregion

    //region EVENT

    /**
     * Outcome of the call to the webservice. Contains :
     * - success : is the call successful ?
     * - error : the error if the call failed
     */
    public static final class LoginEvent extends QueryEvent<QueryLogin> {
        public LoginEvent(QueryLogin pSource, boolean pSuccess, RestError pError) {
            super(pSource, pSuccess, pError);
        }
    }

    //endregion

    public static final class MissingCompanyException extends NullPointerException {}
}
