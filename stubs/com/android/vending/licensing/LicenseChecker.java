// Stand-in for the licence library's checker and its licence server, which always refuses.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridenia.other.Policy;
import com.bridenia.other.ResponseData;

public class LicenseChecker {

	private final Policy mPolicy;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mChecking = false;

	public LicenseChecker(Context context, Policy policy) {
		mPolicy = policy;
	}

	/**
	 * Asks the licence server; its answer arrives later on the main thread. The answer goes to the
	 * policy, and the policy decides what the callback hears.
	 */
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		if (mChecking) {
			callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.CHECK_IN_PROGRESS);
			return;
		}
		mChecking = true;
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (LicenseChecker.this) {
					mChecking = false;
				}
				mPolicy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED, new ResponseData());
				if (mPolicy.allowAccess()) {
					callback.allow();
				} else {
					callback.dontAllow();
				}
			}
		});
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
