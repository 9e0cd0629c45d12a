/*
 * Maps each ad type to an optional ad unit id given at construction. Every id defaults to null and
 * is returned unchanged, so an ad type that was not configured yields null.
 */
package app.ads3

import app.ads.AdType

internal class AdUnitIds(
    val appOpenId: String? = null,
    private val highLongInterstitialId: String? = null,
    private val mediumLongInterstitialId: String? = null,
    private val longInterstitialId: String? = null,
    private val highShortInterstitialId: String? = null,
    private val mediumShortInterstitialId: String? = null,
    private val shortInterstitialId: String? = null,
    private val nativeInterstitialId: String? = null,
    private val rewardedId: String? = null,
    private val rewardedInterstitialId: String? = null,
) {
    fun getUnitId(adType: AdType): String? {
        // The when has no else branch, so it must cover every AdType value. Adding a value to
        // AdType will not compile until that value gets a mapping here.
        return when (adType) {
            AdType.APP_OPEN -> appOpenId
            AdType.HIGH_LONG_INTERSTITIAL -> highLongInterstitialId
            AdType.MEDIUM_LONG_INTERSTITIAL -> mediumLongInterstitialId
            AdType.LONG_INTERSTITIAL -> longInterstitialId
            AdType.HIGH_SHORT_INTERSTITIAL -> highShortInterstitialId
            AdType.MEDIUM_SHORT_INTERSTITIAL -> mediumShortInterstitialId
            AdType.SHORT_INTERSTITIAL -> shortInterstitialId
            AdType.NATIVE_INTERSTITIAL -> nativeInterstitialId
            AdType.REWARDED -> rewardedId
            AdType.REWARDED_INTERSTITIAL -> rewardedInterstitialId
        }
    }
}
