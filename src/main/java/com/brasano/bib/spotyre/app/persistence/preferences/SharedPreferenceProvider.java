/*
 * Process-wide holder for the storebox preferences instance, built lazily through the holder idiom
 * so the first getInstance call creates it once under class-initialization locking. setPreferences
 * must be called before use: until then getPreferences returns null and the clear methods do
 * nothing.
 */
package com.brasano.bib.spotyre.app.persistence.preferences;

public class SharedPreferenceProvider {

	private static final String LOG_TAG = SharedPreferenceProvider.class.getSimpleName();

	private AppSharedPreferences mPreferences;

	private SharedPreferenceProvider() {


	}

	private static class Holder {
		public final static SharedPreferenceProvider sInstance = new SharedPreferenceProvider();
	}

	public static SharedPreferenceProvider getInstance() {
			return Holder.sInstance;
	}

	public SharedPreferenceProvider clearPreferences() {
		// Login data is removed before settings. Both calls return this, so further calls can be
		// chained.
		clearLoginData().clearSettings();
		return this;
	}

	public SharedPreferenceProvider clearLoginData() {
		if (mPreferences != null) {
			mPreferences.removeUsername()
					.removeUserFirstname()
					.removeUserLastname()
					.removeToken()
					.removeTokenType()
					.removeCompanyId()
					.removePatchedRfid();
		}
		return this;
	}

	public SharedPreferenceProvider clearSettings() {
		if (mPreferences != null) {
			mPreferences.removeMileageExceptionRule()
					.removeNbDayObsHistory();
		}
		return this;
	}

	public AppSharedPreferences getPreferences() {
		return mPreferences;
	}

	public void setPreferences(AppSharedPreferences preferences) {
		this.mPreferences = preferences;
	}
}
