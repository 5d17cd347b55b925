// Stand-in for the ad library (com.google.ads): hands the canOpenURLs results to the ad's page.
package com.google.ads;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;

public class a {

	public static void a(WebView webView, HashMap<String, Boolean> results) {
		webView.loadUrl("javascript:canOpenURLs(" + new JSONObject(results) + ");");
	}
}
