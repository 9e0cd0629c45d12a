// Stand-in for Google Mobile Ads rewarded ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.noFill

class RewardItem

abstract class RewardedAd {
    abstract fun setFullScreenContentCallback(callback: FullScreenContentCallback?)
    abstract fun show(activity: android.app.Activity, listener: OnUserEarnedRewardListener)

    companion object {
        // Fails at once; the library calls back after loading.
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            callback.onAdFailedToLoad(noFill())
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>() {
    override fun onAdLoaded(ad: Any?) = onAdLoaded(ad as RewardedAd)
    open fun onAdLoaded(ad: RewardedAd) {}
}
