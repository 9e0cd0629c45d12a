/*
 * Supplies BaseAdLoader's load step for Ad Manager interstitials. The request is moved onto the
 * activity's UI thread and built from a default AdRequest. A small adapter routes the SDK's result
 * back into the two lambdas the base class passed in. The base class then stores the ad, clears
 * its loading flag and logs failures.
 */
package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Loads ads of type [AdManagerInterstitialAd] on the UI thread.
 */
class AdManagerInterstitialLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    /**
     * Adapts the SDK's typed load callback to the base class's untyped lambdas. The ad is handed
     * on as Any, so readers of loadedAd must cast it back to AdManagerInterstitialAd.
     */
    class AdManagerLoadCallback(
        private val onFailedCallback: (LoadAdError) -> Unit,
        private val onLoadedCallback: (Any) -> Unit,
    ) : AdManagerInterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: AdManagerInterstitialAd) = onLoaded(ad)

        override fun onAdFailedToLoad(error: LoadAdError) = onFailedCallback.invoke(error)

        private fun onLoaded(ad: AdManagerInterstitialAd) {
            onLoadedCallback.invoke(ad)
        }
    }
    override fun loadInternal(
        onLoaded: (Any) -> Unit,
        onFailed: (LoadAdError) -> Unit,
    ) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts, so this
        // may return before the load starts; the base class has already set its loading flag, so
        // another load call is refused meanwhile.
        activity.runOnUiThread {
            doLoad(onFailed, onLoaded)
        }
    }

    /**
     * Takes the failure lambda first, matching the adapter's constructor order, which is the
     * reverse of loadInternal's.
     */
    private fun doLoad(onFailed: (LoadAdError) -> Unit, onLoaded: (Any) -> Unit) {
        AdManagerInterstitialAd.load(
            activity,
            adUnitId,
            AdRequest.Builder().build(),
            AdManagerLoadCallback(onFailed, onLoaded))
    }
}
