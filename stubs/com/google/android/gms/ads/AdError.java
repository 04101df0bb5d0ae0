// Ad service stand-in: nothing is fetched; see AdView and interstitial.InterstitialAd.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
