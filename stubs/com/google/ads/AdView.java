// Stand-in for the ad library (com.google.ads): a banner view that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * This requests nothing. The library's view fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
		removeAllViews();
	}
}
