// Stand-in for Google Mobile Ads Ad Manager interstitial ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package com.google.android.gms.ads.admanager

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.noFill

/** An Ad Manager interstitial is shown as an interstitial is. */
abstract class AdManagerInterstitialAd : InterstitialAd() {
    companion object {
        /**
         * Fails at once; the library calls back after loading.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AdManagerInterstitialAdLoadCallback) =
            callback.onAdFailedToLoad(noFill())
    }
}

abstract class AdManagerInterstitialAdLoadCallback : AdLoadCallback<AdManagerInterstitialAd>() {
    override fun onAdLoaded(ad: Any?) = onAdLoaded(ad as AdManagerInterstitialAd)
    open fun onAdLoaded(ad: AdManagerInterstitialAd) {}
}
