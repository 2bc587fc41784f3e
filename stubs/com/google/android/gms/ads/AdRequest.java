// Stand-in for Google Mobile Ads: the ad service is not rebuilt here; no ad is ever filled.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
