package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad sizes; the AdMob SDK is not served here.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
