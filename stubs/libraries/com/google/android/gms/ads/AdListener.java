// Stand-in for the ad library's listener: the callbacks InterstitialAd calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The shown ad was closed. */
    public void onAdClosed() {
    }
}
