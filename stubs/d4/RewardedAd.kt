// Stand-in for Google Mobile Ads rewarded ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package d4

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

/** RewardItem */
class b_2

/** c(callback), e(activity, reward listener) = show. */
abstract class c_2 {
    abstract fun c(callback: j3.i_2?)
    abstract fun e(activity: android.app.Activity, listener: j3.o_2)

    companion object {
        /** load */
        @JvmStatic
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: d_2) = callback.a(noFill())
    }
}

abstract class d_2 : AdLoadCallback<c_2>() {
    override fun b(ad: Any?) = b(ad as c_2)
    open fun b(ad: c_2) {}
}
