// Stand-in for the ad library (com.google.ads): the ad a message comes from.
package com.google.ads;

public class d {
}
