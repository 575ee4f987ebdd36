/*
 * Stand-in for the Google Mobile Ads AdRequest, which is not served here: an ad service is not
 * rebuilt. Only what the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
