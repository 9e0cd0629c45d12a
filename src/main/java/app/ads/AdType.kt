package app.ads

/**
 * Kinds of ads the app can show; each has its own unit id (see AdUnitIds).
 */
enum class AdType {
    /**
     * AdTracker uses these names as preference keys, so renaming a constant loses its recorded
     * time.
     */
    APP_OPEN,
    HIGH_LONG_INTERSTITIAL,
    MEDIUM_LONG_INTERSTITIAL,
    LONG_INTERSTITIAL,
    HIGH_SHORT_INTERSTITIAL,
    MEDIUM_SHORT_INTERSTITIAL,
    SHORT_INTERSTITIAL,
    NATIVE_INTERSTITIAL,
    REWARDED,
    REWARDED_INTERSTITIAL,
}
