// Stand-in for Google Mobile Ads interstitial ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package v3

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

/** c(callback), e(activity) = show. */
abstract class a_2 {
    abstract fun c(callback: j3.i_2?)
    abstract fun e(activity: android.app.Activity)

    companion object {
        /** load */
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: b_2) = callback.a(noFill())
    }
}

abstract class b_2 : AdLoadCallback<a_2>() {
    override fun b(ad: Any?) = b(ad as a_2)
    open fun b(ad: a_2) {}
}
