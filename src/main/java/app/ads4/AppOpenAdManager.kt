/*
 * Manages a single app-open ad through load, show, dismissal and reload. Each time the observed
 * lifecycle owner starts, it either shows the held ad or tries to fetch one. State lives in plain
 * fields: the ad and its load time, isLoading and isShowing, three flags set from outside, and the
 * current activity kept by the activity lifecycle callbacks. Dismissal or a failed show drops the
 * ad and immediately requests another, which only proceeds while canRequestAd holds. Subclasses
 * supply the preload and splash gates.
 */
package app.ads4

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ads.AdTracker
import app.ads.AdType
import app.billing.BillingManager
import app.util2.TimeConfig
import app.util2.getLastClosedTimestamp
import app.util2.logAdFailedToLoad
import app.util2.logAdFailedToShow
import app.util2.logAdShown
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

/**
 * Shows an app-open ad when the app's lifecycle owner starts, and otherwise preloads one.
 * Subclasses decide through isPreloadAllowed and isSplashAllowed whether ads may load and show.
 */
abstract class AppOpenAdManager(
    protected val context: Context,
    private val billingService: BillingManager,
    private val adUnitId: String,
    private val analytics: FirebaseAnalytics
) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Wall-clock millis of the last successful load; isExpired measures the ad's age from it, and
     * onAdLoaded sets it together with the ad.
     */
    private var lastLoadTime: Long = 0

    private var isShowing = false
    private var isLoading = false
    private var suppressed = false
    private var loadEnabled = false
    private var showDisabled = false
    /**
     * Non-null from a successful load until dismissal or a failed show; an expired ad stays here
     * but counts as unavailable, which lets canRequestAd allow a replacement load.
     */
    private var appOpenAd: AppOpenAd? = null
    private var activity: Activity? = null

    /**
     * Runs once the SDK reports full-screen display; isShowing then blocks another show until
     * dismissal or a show failure resets it.
     */
    private fun onAdShown() {
        isShowing = true
        AdTracker.recordAdShown(context, AdType.APP_OPEN)
        analytics.logAdShown(AdType.APP_OPEN, getResponseInfo())

    }

    private fun showOrLoadAd() {
        if (canShowAd()) {
            // With no tracked activity or no held ad, nothing is shown and no load is started
            // either.
            activity?.let { act ->
                appOpenAd?.let { ad ->
                    ad.setImmersiveMode(true)
                    ad.setFullScreenContentCallback(createFullScreenCallback())
                    ad.show(act)
                }
            }
        } else {
            loadAd()
        }
    }

    /**
     * Maps each full-screen outcome to a state handler: dismissal and show failure both clear the
     * ad and reload, and display marks it as showing.
     */
    private fun createFullScreenCallback() = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() = onDismissed()
        override fun onAdFailedToShowFullScreenContent(error: AdError) = onAdDismissedWithError(error)
        override fun onAdShowedFullScreenContent() = onAdShown()
    }

    /**
     * The optional callback runs after either outcome, once this manager's state is updated, so a
     * waiting caller already sees isLoading cleared.
     */
    private fun createLoadCallback(callback: (() -> Unit)?) = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdLoaded(ad: AppOpenAd) {
            this@AppOpenAdManager.onAdLoaded(ad)
            callback?.invoke()
        }

        // Load failures go through onLoadFailed, which clears isLoading and logs a load failure.
        override fun onAdFailedToLoad(error: LoadAdError) {
            onLoadFailed(error)
            callback?.invoke()
        }
    }

    fun setLoadEnabled(enabled: Boolean) {
        this.loadEnabled = enabled
    }

    fun setShowDisabled(disabled: Boolean) {
        this.showDisabled = disabled
    }

    fun setSuppressed(isSuppressed: Boolean) {
        this.suppressed = isSuppressed
    }

    private fun getResponseInfo(): AdapterResponseInfo? = appOpenAd?.responseInfo?.loadedAdapterResponseInfo

    override fun onStart(owner: LifecycleOwner) = showOrLoadAd()

    /**
     * Refuses a request while one is pending, while a fresh ad is held, or for entitled users.
     */
    private fun canRequestAd(): Boolean =
        isPreloadAllowed() && loadEnabled && !billingService.isEntitled() && !isAdAvailable() && !isLoading

    private fun canShowAd(): Boolean {
        if (isShowing) return false
        if (showDisabled) return false
        if (!isAdAvailable()) return false
        if (!loadEnabled) return false
        if (!isPreloadAllowed()) return false
        if (suppressed) return false

        // A show is refused until one hour has passed since the last recorded close, on top of the
        // flag checks above.
        val cooldown = TimeConfig.hoursToMillis(1)
        val lastClosed = context.getLastClosedTimestamp()
        if (System.currentTimeMillis() < lastClosed + cooldown) return false

        if (billingService.isEntitled()) return false
        if (!isSplashAllowed()) return false

        return true
    }

    /**
     * An ad counts as expired only once it is strictly older than four hours, so at exactly four
     * hours it can still be shown.
     */
    private fun isExpired(): Boolean {
        val expirationPeriod = TimeConfig.hoursToMillis(4)
        val timeElapsed = Date().time - lastLoadTime
        return timeElapsed > expirationPeriod
    }

    /**
     * The ad must be cleared before loadAd; if it were still held, isAdAvailable could be true and
     * canRequestAd would refuse the reload.
     */
    private fun onDismissed() {
        appOpenAd = null
        isShowing = false
        loadAd()
    }

    private fun onLoadFailed(error: LoadAdError) {
        isLoading = false
        analytics.logAdFailedToLoad(AdType.APP_OPEN, error)
    }

    private fun onAdLoaded(ad: AppOpenAd) {
        appOpenAd = ad
        lastLoadTime = Date().time
        isLoading = false
    }

    /**
     * Same reset as a dismissal, plus a failed-to-show log.
     */
    private fun onAdDismissedWithError(error: AdError) {
        isShowing = false
        appOpenAd = null
        loadAd()
        analytics.logAdFailedToShow(AdType.APP_OPEN, error)
    }

    protected abstract fun isPreloadAllowed(): Boolean
    protected abstract fun isSplashAllowed(): Boolean

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    /**
     * The tracked activity is the last one started or resumed; pausing or stopping leaves it in
     * place, while destroying any activity clears it.
     */
    override fun onActivityStarted(activity: Activity) { this.activity = activity }
    override fun onActivityResumed(activity: Activity) { this.activity = activity }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) { this.activity = null }

    fun isAdAvailable(): Boolean = appOpenAd != null && !isExpired()

    /**
     * Returns silently when canRequestAd fails, and the callback then never runs, unlike
     * BaseAdLoader.load, which invokes it on refusal.
     */
    fun loadAd(callback: (() -> Unit)? = null) {
        if (!canRequestAd()) return

        // Set before the request so that a repeat call made before the SDK answers is refused.
        isLoading = true

        AppOpenAd.load(
            context, adUnitId,
            AdRequest.Builder().build(),
            createLoadCallback(callback)
        )
    }

    companion object {
        private val TAG = AppOpenAdManager::class.java.simpleName
    }
}
