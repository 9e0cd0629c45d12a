// Stand-in for Google Mobile Ads (play-services-ads can't be had here): the renamed forms the app
// code calls, pointing at the stand-ins in com.google.android.gms.ads.
package j3

typealias a_2 = com.google.android.gms.ads.AdError
typealias j_2 = com.google.android.gms.ads.LoadAdError
typealias h_2 = com.google.android.gms.ads.AdapterResponseInfo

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
