// Stand-in for Google Mobile Ads (play-services-ads can't be had here): errors, adapter info and
// callbacks. A banner view never shows an ad: its load reports a failure at once.
package com.google.android.gms.ads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.rewarded.RewardItem

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdapterResponseInfo(val adSourceId: String?, val adSourceName: String?, val adapterClassName: String?)

abstract class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdLoaded() {}
    open fun onAdClicked() {}
    open fun onAdOpened() {}
    open fun onAdImpression() {}
    open fun onAdClosed() {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

class AdSize(val width: Int, val height: Int)

/** Banner view: loadAd fails at once through the ad listener. */
class AdView(context: Context) : View(context) {
    private var listener: AdListener? = null

    fun setAdSize(size: AdSize) {}
    fun setAdUnitId(adUnitId: String) {}
    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * Fails on the caller's thread; the library calls the listener back only after a load.
     */
    fun loadAd(request: AdRequest) {
        listener?.onAdFailedToLoad(noFill())
    }
}
