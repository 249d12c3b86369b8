/*
 * Supplies the REST builder with the session token type and token, read again from stored
 * preferences at each call rather than cached.
 */
package com.brasano.bib.spotyre.app.rest.client;

import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.tid_api_rest_interface.rest.RetrofitBuilder;

import org.apache.commons.lang3.StringUtils;

/**
 * Session token provider implementation
 *
 */
public final class SessionTokenProvider implements RetrofitBuilder.TokenProvider {
    @Override
    public final String getTokenType() {
        String tokenType = SharedPreferenceProvider.getInstance().getPreferences().getTokenType();

        // Null and empty strings both become null, so callers see a single form for no value.
        return StringUtils.isNotEmpty(tokenType) ? tokenType : null;
    }

    @Override
    public final String getToken() {
        String token = SharedPreferenceProvider.getInstance().getPreferences().getToken();

        return StringUtils.isNotEmpty(token) ? token : null;
    }
}
