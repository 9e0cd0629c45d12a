package app.util2

import android.os.Bundle
import app.ads.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs an ad shown event.
 *
 * @param adType type of ad.
 * @param adInfo optional adapter response info containing metadata about the ad.
 * @param where optional string to indicate the location where the ad was shown.
 */
fun FirebaseAnalytics.logAdShown(
    adType: AdType,
    adInfo: AdapterResponseInfo?,
    where: String? = null
) {
    // Adapter fields are merged after ad_type and where, so any key clash would be overwritten by
    // the adapter values.
    val bundle = Bundle().apply {
        putString("ad_type", adType.name)
        where?.let { putString("where", it) }
        // With no adapter info the event carries only the type and optional location.
        if (adInfo != null) putAll(adInfo.toBundle())
    }
    logEvent("ad_shown", bundle)
}

/**
 * Logs an ad dismissed event, including how long it was displayed.
 *
 * @param durationMs the time in milliseconds the ad was shown before dismissal.
 */
fun FirebaseAnalytics.logAdDismissed(
    adType: AdType,
    adInfo: AdapterResponseInfo?,
    durationMs: Long
) {
    val bundle = Bundle().apply {
        putString("ad_type", adType.name)
        // Durations are logged raw in milliseconds, and the key name includes the unit so reports
        // don't misread it.
        putLong("duration_milliseconds", durationMs)
        if (adInfo != null) putAll(adInfo.toBundle())
    }
    logEvent("ad_dismissed", bundle)
}

/**
 * Logs a failure to load an ad, including error details.
 *
 * @param error the error encountered during load
 */
fun FirebaseAnalytics.logAdFailedToLoad(
    adType: AdType,
    error: LoadAdError
) {
    // LoadAdError is an AdError, so it shares the same failure bundle layout of type, code and
    // message.
    logEvent("ad_failed_to_load", error.toFailureBundle(adType))
}

/**
 * Logs a failure to show an ad, including error details.
 *
 * @param adError the error encountered during show attempt
 */
fun FirebaseAnalytics.logAdFailedToShow(
    adType: AdType,
    adError: AdError
) {
    logEvent("ad_failed_to_show", adError.toFailureBundle(adType))
}

/**
 * Shared by both failure events, so key names here must stay stable for existing analytics
 * reports.
 */
private fun AdError.toBundle(): Bundle = Bundle().apply {
    putInt("code", this@toBundle.code)
    putString("message", this@toBundle.message)
}

/**
 * Any of these getters may be null, and putString stores a null value under the key rather than
 * omitting it.
 */
private fun AdapterResponseInfo.toBundle(): Bundle = Bundle().apply {
    putString("ad_source_id", this@toBundle.adSourceId)
    putString("ad_source", this@toBundle.adSourceName)
    putString("adapter", this@toBundle.adapterClassName)
}

/**
 * The error fields are merged after ad_type, giving every failure event the keys ad_type, code and
 * message.
 */
private fun AdError.toFailureBundle(adType: AdType): Bundle = Bundle().apply {
    putString("ad_type", adType.name)
    putAll(this@toFailureBundle.toBundle())
}

fun FirebaseAnalytics.logPrivacyPolicyClicked(where: String) {
    val bundle = Bundle().apply { putString("where", where) }
    logEvent("privacy_policy_clicked", bundle)
}
