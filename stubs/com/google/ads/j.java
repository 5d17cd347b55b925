// Stand-in for the ad library (com.google.ads): a handler of a message from an ad's page.
package com.google.ads;

import android.webkit.WebView;

import java.util.HashMap;

public interface j {

	void a(d ad, HashMap<String, String> paramMap, WebView webView);
}
