// Stand-in for Google Mobile Ads Ad Manager interstitial ads (play-services-ads can't be had here): a load never
// gives an ad, its callback reports a failure at once.
package e4

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

abstract class a_2 {
    companion object {
        /** load */
        fun b(context: Context, adUnitId: String, request: AdRequest, callback: b_2) = callback.a(noFill())
    }
}

abstract class b_2 : AdLoadCallback<a_2>()
