// Stand-in for the ad library (com.google.ads.util): its log.
package com.google.ads.util;

import android.util.Log;

public class a {

	public static void e(String message) {
		Log.e("Ads", message);
	}
}
