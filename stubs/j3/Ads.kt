// Stand-in for Google Mobile Ads (play-services-ads can't be had here): errors, adapter info and
// callbacks under the renamed forms the code calls; com.google.android.gms.ads names the errors
// and adapter info as AdError, LoadAdError and AdapterResponseInfo.
package j3

/** AdError */
open class a_2(val code: Int, val message: String)

/** LoadAdError */
class j_2(code: Int, message: String) : a_2(code, message)

/** AdapterResponseInfo */
class h_2(val adSourceId: String?, val adSourceName: String?, val adapterClassName: String?)

/** Ad listener: e(error) when a load fails. */
abstract class d_2 {
    open fun e(error: j_2) {}
}

/** Full-screen content callback: b() dismissed, c(error) failed to show, e() shown. */
abstract class i_2 {
    open fun b() {}
    open fun c(error: a_2) {}
    open fun e() {}
}
