// Ad service stand-in: nothing is fetched; see AdView and interstitial.InterstitialAd.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
