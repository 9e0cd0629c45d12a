/*
 * Supplies BaseAdLoader's load step for rewarded ads. The load is issued on the activity's UI
 * thread with a default request. A forwarding callback passes the ad or the error to the base
 * class's lambdas, and the base class stores the outcome.
 */
package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Loads rewarded ads ([RewardedAd]) on the UI thread.
 */
class RewardedAdLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    /**
     * Forwards results unchanged; the ad is passed on as Any, so loadedAd must be cast to
     * RewardedAd before use.
     */
    class RewardedLoadCallback(
        private val onFailedCallback: (LoadAdError) -> Unit,
        private val onLoadedCallback: (Any) -> Unit,
    ) : RewardedAdLoadCallback() {

        override fun onAdLoaded(ad: RewardedAd) = onLoaded(ad)

        override fun onAdFailedToLoad(error: LoadAdError) = onFailedCallback.invoke(error)

        private fun onLoaded(ad: RewardedAd) {
            onLoadedCallback.invoke(ad)
        }
    }
    override fun loadInternal(
        onLoaded: (Any) -> Unit,
        onFailed: (LoadAdError) -> Unit,
    ) {
        // Posts to the UI thread when called elsewhere, so the SDK load may start after
        // loadInternal returns.
        activity.runOnUiThread {
            doLoad(onFailed, onLoaded)
        }
    }

    /**
     * Takes the failure lambda first, as the callback's constructor does.
     */
    private fun doLoad(onFailed: (LoadAdError) -> Unit, onLoaded: (Any) -> Unit) {
        RewardedAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().build(),
            RewardedLoadCallback(onFailed, onLoaded)
        )
    }
}
