package com.google.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * This class processes canOpenURLs(url1,url2,...) messages from the HTML/JS from
 * the creative. Each comma-separated entry is resolved through the package manager to
 * determine whether an activity can open it.
 * <p>
 * An entry may name an intent action after a semi-colon (;); without one the view action
 * is used.
 */
public final class k implements j {
  /**
   * Resolves each entry in the "urls" param and reports, keyed by the raw entry, whether an
   * activity handles it. Nothing is sent back if "urls" is absent.
   */
  @Override
  public final void a(d ad, HashMap<String, String> paramMap, WebView argWebView) {

    String stringOfPossibleUris = paramMap.get("urls");
    if (stringOfPossibleUris == null) {
      com.google.ads.util.a
          .e("Could not get the urls param from canOpenURLs gmsg.");
      return;
    }
    String[] arrayOfPossibleUris = stringOfPossibleUris.split(",");
    HashMap<String, Boolean> possibleUrisWithResults = new HashMap<String, Boolean>();
    Context context = argWebView.getContext();
    PackageManager pm = context.getPackageManager();

    for (String s : arrayOfPossibleUris) {
      // Split on the first semicolon only, so "tel:123;android.intent.action.DIAL" gives uri
      // "tel:123" and action DIAL, and any further semicolons stay in the action.
      String[] possibleAttributes = s.split(";", 2);
      String possibleUnqualifiedUrl = possibleAttributes[0];
      String action = "android.intent.action.VIEW";
      if (possibleAttributes.length >= 2) {
        action = possibleAttributes[1];
      }
      Uri possibleUri = Uri.parse(possibleUnqualifiedUrl);
      Intent i = new Intent(action, possibleUri);
      // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones a
      // plain startActivity would reach.
      ResolveInfo resolveInfo = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
      boolean canOpenUri = resolveInfo != null;
      // Duplicate entries collapse to one key in the result map.
      possibleUrisWithResults.put(s, canOpenUri);
    }

    a.a(argWebView, possibleUrisWithResults);
  }
}
