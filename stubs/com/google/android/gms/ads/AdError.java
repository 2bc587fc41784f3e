// Stand-in for Google Mobile Ads: the ad service is not rebuilt here; no ad is ever filled.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String getMessage() {
        return message;
    }
}
