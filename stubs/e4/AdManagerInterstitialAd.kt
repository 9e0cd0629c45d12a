// Stand-in for Google Mobile Ads Ad Manager interstitial ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package e4

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

/** An Ad Manager interstitial is shown as an interstitial is. */
abstract class a_2 : v3.a_2() {
    companion object {
        /** load */
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: b_2) = callback.a(noFill())
    }
}

abstract class b_2 : AdLoadCallback<a_2>() {
    override fun b(ad: Any?) = b(ad as a_2)
    open fun b(ad: a_2) {}
}
