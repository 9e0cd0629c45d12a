// Stand-in for Google Mobile Ads app-open ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.noFill

abstract class AppOpenAd {
    abstract val responseInfo: ResponseInfo?
    abstract fun setFullScreenContentCallback(callback: FullScreenContentCallback?)
    abstract fun setImmersiveMode(immersive: Boolean)
    abstract fun show(activity: android.app.Activity)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>() {
        override fun onAdLoaded(ad: Any?) = onAdLoaded(ad as AppOpenAd)
        open fun onAdLoaded(ad: AppOpenAd) {}
    }

    companion object {
        /**
         * Fails at once; the library calls back after loading.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            callback.onAdFailedToLoad(noFill())
    }
}
