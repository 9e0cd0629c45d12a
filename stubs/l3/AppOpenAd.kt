// Stand-in for Google Mobile Ads app-open ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package l3

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.noFill

/** a() response info, c(callback), d(immersive), e(activity) = show. */
abstract class a_2 {
    abstract fun a(): ResponseInfo?
    abstract fun c(callback: j3.i_2?)
    abstract fun d(immersive: Boolean)
    abstract fun e(activity: android.app.Activity)

    abstract class a_3 : AdLoadCallback<a_2>()

    companion object {
        /** load */
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: a_3) = callback.a(noFill())
    }
}
