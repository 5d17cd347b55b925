package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class KTest {

	@Test
	public void answersEachUriAndSendsNothingWithoutUrls() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.addActivityIfNotPresent(dialer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("tel");
		pm.addIntentFilterForActivity(dialer, filter);

		WebView webView = new WebView(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("urls", "tel:123;android.intent.action.DIAL,nothere://x");
		new k().a(new d(), params, webView);

		String url = shadowOf(webView).getLastLoadedUrl();
		String prefix = "javascript:canOpenURLs(";
		assertEquals(prefix, url.substring(0, prefix.length()));
		JSONObject results = new JSONObject(url.substring(prefix.length(), url.length() - 2));
		assertEquals(2, results.length());
		assertEquals(true, results.getBoolean("tel:123;android.intent.action.DIAL"));
		assertEquals(false, results.getBoolean("nothere://x"));

		WebView other = new WebView(context);
		new k().a(new d(), new HashMap<String, String>(), other);
		assertNull(shadowOf(other).getLastLoadedUrl());
	}
}
