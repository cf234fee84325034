/*
 * Unlike the SDK, loadAd only logs and never fetches an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mobile Ads SDK's interstitial: a request is logged with its ad unit, and no ad
 * is ever filled or shown.
 */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "loadAd " + adUnitId + " test devices " + request.testDevices);
    }
}
