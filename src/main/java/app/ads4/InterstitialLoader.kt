/*
 * Supplies BaseAdLoader's load step for plain interstitials. loadInternal moves onto the
 * activity's UI thread and issues an InterstitialAd load with a default request. A forwarding
 * callback then hands the result to the base class's success or failure lambda, and the base class
 * keeps the resulting state.
 */
package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Loads interstitial ads ([InterstitialAd]) on the UI thread.
 */
class InterstitialLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    companion object {
        private val TAG = InterstitialLoader::class.java.simpleName
    }

    /**
     * Forwards SDK results unchanged; the ad leaves as Any, so whoever reads loadedAd must cast it
     * to InterstitialAd.
     */
    class InterstitialLoadCallback(
        private val onFailedCallback: (LoadAdError) -> Unit,
        private val onLoadedCallback: (Any) -> Unit,
    ) : InterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: InterstitialAd) = onLoaded(ad)

        override fun onAdFailedToLoad(error: LoadAdError) = onFailedCallback.invoke(error)

        private fun onLoaded(ad: InterstitialAd) {
            onLoadedCallback.invoke(ad)
        }
    }
    override fun loadInternal(
        onLoaded: (Any) -> Unit,
        onFailed: (LoadAdError) -> Unit,
    ) {
        // runOnUiThread runs at once on the UI thread and otherwise posts, so loadInternal may
        // return before the load begins.
        activity.runOnUiThread {
            doLoad(onFailed, onLoaded)
        }
    }
    /**
     * Takes the failure lambda first, matching the callback's constructor order, which is the
     * reverse of loadInternal's parameters.
     */
    private fun doLoad(onFailed: (LoadAdError) -> Unit, onLoaded: (Any) -> Unit) {
        InterstitialAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().build(),
            InterstitialLoadCallback(onFailed, onLoaded)
        )
    }
}
