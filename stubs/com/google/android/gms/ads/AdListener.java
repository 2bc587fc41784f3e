// Stand-in for Google Mobile Ads: the ad service is not rebuilt here; no ad is ever filled.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
