package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener; the AdMob SDK is not served here. Every callback does
 * nothing until overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
