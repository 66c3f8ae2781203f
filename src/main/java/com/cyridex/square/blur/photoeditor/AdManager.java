/*
 * Wraps one interstitial ad. The constructor sets its unit id from a string resource and starts
 * loading it, and each showAd call displays the loaded ad and then requests the next one with the
 * same shared request.
 */
package com.cyridex.square.blur.photoeditor;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {

    private InterstitialAd interstitialAd;
    AdRequest adRequest = new AdRequest.Builder().build();

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
        interstitialAd.loadAd(adRequest);
    }

    public void showAd() {
        interstitialAd.show();
        interstitialAd.loadAd(adRequest);

    }
}
