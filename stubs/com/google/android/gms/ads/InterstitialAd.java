/*
 * Stand-in for the Google Mobile Ads InterstitialAd, which is not served here: an ad service is
 * not rebuilt. There is no ad network, so no ad ever loads and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
