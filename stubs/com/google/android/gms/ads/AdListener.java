// Ad service stand-in: nothing is fetched; see AdView and interstitial.InterstitialAd.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
