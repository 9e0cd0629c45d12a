// Stand-in for Google Mobile Ads (play-services-ads can't be had here): errors, adapter info and
// callbacks under the renamed forms the code calls; com.google.android.gms.ads names the errors
// and adapter info as AdError, LoadAdError and AdapterResponseInfo. A banner view never shows an ad:
// its load reports a failure at once.
package j3

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

/** AdError: a() code, c() message. */
open class a_2(val code: Int, val message: String) {
    fun a() = code
    fun c() = message
}

/** LoadAdError */
class j_2(code: Int, message: String) : a_2(code, message)

/** AdapterResponseInfo */
class h_2(val adSourceId: String?, val adSourceName: String?, val adapterClassName: String?)

/** Ad listener: e(error) when a load fails, h() loaded, k() opened, g() impression, d() closed. */
abstract class d_2 {
    open fun e(error: j_2) {}
    open fun h() {}
    open fun onAdClicked() {}
    open fun k() {}
    open fun g() {}
    open fun d() {}
}

/** Full-screen content callback: a() clicked, b() dismissed, c(error) failed to show, d() impression, e() shown. */
abstract class i_2 {
    open fun a() {}
    open fun b() {}
    open fun c(error: a_2) {}
    open fun d() {}
    open fun e() {}
}

/** User-earned-reward listener: a(reward). */
interface o_2 {
    fun a(reward: d4.b_2)
}

/** AdSize */
class f_2(val width: Int, val height: Int)

/** Banner AdView: b(request) loads, which fails at once through the ad listener. */
class g_2(context: Context) : View(context) {
    private var listener: d_2? = null

    fun setAdSize(size: f_2) {}
    fun setAdUnitId(adUnitId: String) {}
    fun setAdListener(listener: d_2) {
        this.listener = listener
    }

    fun b(request: AdRequest) {
        listener?.e(noFill())
    }
}
