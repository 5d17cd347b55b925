// Stand-in for the ad library (com.google.ads): an ad request.
package com.google.ads;

public class AdRequest {
}
