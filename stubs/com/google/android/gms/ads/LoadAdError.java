// Ad service stand-in: nothing is fetched; see AdView and interstitial.InterstitialAd.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
