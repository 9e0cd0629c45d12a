// Stand-in for Google Mobile Ads (play-services-ads can't be had here): requests, errors and the
// shared load callback. No ad ever loads; every load reports a no-fill failure at once.
package com.google.android.gms.ads

abstract class ResponseInfo {
    /** The info of the adapter that served the ad. */
    abstract val loadedAdapterResponseInfo: AdapterResponseInfo?
}

class AdRequest {
    /** The request's settings change nothing here: no request is ever sent. */
    class Builder {
        fun setRequestAgent(requestAgent: String) = this
        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: android.os.Bundle) = this
        fun setAdString(adString: String) = this
        fun build() = AdRequest()
    }
}

/**
 * Each ad type's callback holds onAdLoaded(ad) twice: in the erased form onAdLoaded(Any?) here, which
 * Java code overrides, and typed, which Kotlin code overrides; the erased form hands the ad to the
 * typed one.
 */
abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: Any?) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** Load failure given to every request: there is no ad network here. */
internal fun noFill() = LoadAdError(3, "No fill: the ad service is not available")

/** Loads native ads. */
class AdLoader private constructor(private val listener: AdListener?) {
    fun loadAd(request: AdRequest) {
        listener?.onAdFailedToLoad(noFill())
    }

    class Builder(context: android.content.Context, adUnitId: String) {
        private var listener: AdListener? = null

        /**
         * Drops the callback, so no native ad ever reaches it; the library keeps it.
         */
        fun forNativeAd(onLoaded: (com.google.android.gms.ads.nativead.NativeAd) -> Unit) = this
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun withNativeAdOptions(options: com.google.android.gms.ads.nativead.NativeAdOptions) = this
        fun build() = AdLoader(listener)
    }
}

interface MediaContent {
    val aspectRatio: Float
}
