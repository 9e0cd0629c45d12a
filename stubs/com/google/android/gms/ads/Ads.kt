// Stand-in for Google Mobile Ads (play-services-ads can't be had here): requests, errors and the
// shared load callback. No ad ever loads; every load reports a no-fill failure at once.
package com.google.android.gms.ads

typealias AdError = j3.a_2
typealias LoadAdError = j3.j_2
typealias AdapterResponseInfo = j3.h_2

/** a() gives the info of the adapter that served the ad. */
abstract class ResponseInfo {
    abstract fun a(): AdapterResponseInfo?
}

class AdRequest {
    class Builder {
        /** build() */
        fun m() = AdRequest()
    }
}

/** b(ad) on a loaded ad, a(error) on a failed load. */
abstract class AdLoadCallback<AdT> {
    open fun b(ad: AdT) {}
    open fun a(error: LoadAdError) {}
}

/** Load failure given to every request: there is no ad network here. */
internal fun noFill() = LoadAdError(3, "No fill: the ad service is not available")

/** Loads native ads: a(request). */
class AdLoader private constructor(private val listener: j3.d_2?) {
    fun a(request: AdRequest) {
        listener?.e(noFill())
    }

    /** b(on native ad loaded), c(listener), d(options), a() = build(). */
    class Builder(context: android.content.Context, adUnitId: String) {
        private var listener: j3.d_2? = null

        fun b(onLoaded: (com.google.android.gms.ads.nativead.NativeAd) -> Unit) = this
        fun c(listener: j3.d_2) = apply { this.listener = listener }
        fun d(options: com.google.android.gms.ads.nativead.NativeAdOptions) = this
        fun a() = AdLoader(listener)
    }
}

interface MediaContent {
    val aspectRatio: Float
}
