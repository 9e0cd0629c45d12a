/*
 * Supplies BaseAdLoader's load step for native ads, using the SDK's AdLoader builder rather than a
 * static load call. Success arrives through the native-ad handler and failure through a separate
 * listener, and both reach the lambdas the base class supplied. Clearing also destroys the held
 * native ad.
 */
package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads native ads ([NativeAd]) through an ad loader started in a coroutine.
 */
class NativeAdLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    /**
     * Handles failures only; success comes through forNativeAd, so this listener overrides no
     * other event.
     */
    private class NativeAdListener(
        private val onFailedCallback: (LoadAdError) -> Unit,
    ) : AdListener() {

        override fun onAdFailedToLoad(error: LoadAdError) = onFailedCallback.invoke(error)
    }
    override fun loadInternal(
        onLoaded: (Any) -> Unit,
        onFailed: (LoadAdError) -> Unit,
    ) {
        // Builds and starts the loader on the main dispatcher, in a new scope created on each
        // call.
        CoroutineScope(Dispatchers.Main).launch {
            val adLoader = AdLoader.Builder(activity, adUnitId)
                .forNativeAd { ad -> notifyLoaded(onLoaded, ad) }
                .withAdListener(NativeAdListener(onFailed))
                .withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(2).build())
                .build()

            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    // The native ad is released before the reference is dropped.
    override fun clearAd() {
        (loadedAd as NativeAd?)?.destroy()
        // The base class then drops the reference, so isLoaded turns false and canLoad permits a
        // new load.
        super.clearAd()
    }

    /**
     * Passes the ad on as Any; readers cast it back to NativeAd, as clearAd does.
     */
    private fun notifyLoaded(onLoaded: (Any) -> Unit, ad: NativeAd) = onLoaded.invoke(ad)
}
