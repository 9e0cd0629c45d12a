// Stand-in for Google Mobile Ads interstitial ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.noFill

abstract class InterstitialAd {
    abstract fun setFullScreenContentCallback(callback: FullScreenContentCallback?)
    abstract fun show(activity: android.app.Activity)

    companion object {
        // Fails at once; the library calls back after loading.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            callback.onAdFailedToLoad(noFill())
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>() {
    override fun onAdLoaded(ad: Any?) = onAdLoaded(ad as InterstitialAd)
    open fun onAdLoaded(ad: InterstitialAd) {}
}
