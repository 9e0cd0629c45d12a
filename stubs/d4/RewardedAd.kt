// Stand-in for Google Mobile Ads rewarded ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package d4

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

abstract class c_2 {
    companion object {
        /** load */
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: d_2) = callback.a(noFill())
    }
}

abstract class d_2 : AdLoadCallback<c_2>()
