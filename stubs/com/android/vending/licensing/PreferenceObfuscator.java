// Stand-in for the licence library: the obfuscated preference store that a policy may keep.
package com.android.vending.licensing;

public class PreferenceObfuscator {
}
