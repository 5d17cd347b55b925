/*
 * Grants access only while the last recorded server response is LICENSED, so the initial RETRY and
 * every other value deny it.
 */
package com.bridenia.other;

import com.android.vending.licensing.PreferenceObfuscator;

public class StrictPolicy implements Policy {

	private static final String TAG = "StrictPolicy";
	private PreferenceObfuscator mPreferences;
	private Policy.LicenseResponse mLastResponse;

	public StrictPolicy() {
        mLastResponse = Policy.LicenseResponse.RETRY;
    }

	@Override
	public void processServerResponse(Policy.LicenseResponse response, ResponseData rawData) {

		// rawData is ignored and each call overwrites the previous verdict, so a later RETRY
		// revokes access granted earlier.
		mLastResponse = response;		
	}

	@Override
	public boolean allowAccess() {
	    if (mLastResponse == Policy.LicenseResponse.LICENSED) {
	        return true;
	    } else {
	        return false;
	    }
	}
}
