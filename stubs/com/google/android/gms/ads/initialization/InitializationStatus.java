// Stand-in for Google Mobile Ads: the ad service is not rebuilt here; no ad is ever filled.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's getAdapterStatusMap.
 */
public class InitializationStatus {
}
