// Stand-in for the licence library: the callback that the licence check answers through.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	public enum ApplicationErrorCode {
		CHECK_IN_PROGRESS
	}

	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);
}
