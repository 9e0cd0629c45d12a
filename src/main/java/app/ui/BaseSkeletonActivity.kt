/*
 * Provides a base screen built around a root view and its host Activity, driving a show/hide
 * lifecycle through subclass animation hooks. It forwards ad, navigation, privacy, analytics and
 * billing calls to the collaborators supplied in UiSkeletonArgs. start() runs prepareShow, creates
 * a child coroutine scope, runs loadContent, marks the screen started and calls onContentReady
 * before animating in; finish() animates out and cancels that scope once the animation ends.
 * isShown and isFinishing change inside the animation callbacks, so they track animation progress
 * rather than when start or finish was called. Lifecycle hooks and billing callbacks default to
 * no-ops for subclasses to override.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import android.widget.Toast
import app.ads.AdType
import app.ads2.AdEventListener
import app.ads2.NavigationController
import app.ads2.ResultHandler
import app.billing.BillingError
import app.billing.BillingListener
import app.billing.BillingManager
import app.billing.ProductPurchase
import app.listener.ActivityListener
import app.screen.AdScreen
import app.theme.Theme
import app.theme.ThemeableContainer
import app.util2.showToast
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.Locale
import java.util.Stack

abstract class BaseSkeletonActivity(args: UiSkeletonArgs, theme: Theme) :
    ThemeableContainer(theme), BillingListener, ActivityListener {

    /**
     * Rebuilt on every start() as a child of hostScope; reading it before the first start() throws
     * because it is lateinit.
     */
    protected lateinit var scope: CoroutineScope

    /**
     * Parent job of scope; cancelling it stops coroutines launched in scope and leaves hostScope
     * running.
     */
    private lateinit var job: CompletableJob

    /**
     * Set by start() and never reset in this class, so refreshContent keeps calling onContentReady
     * after finish().
     */
    var isStarted: Boolean = false
        private set

    var isShown: Boolean = false
        protected set

    var isFinishing: Boolean = false
        protected set

    /**
     * Default duration for start, finish and animateOut; nothing in this class changes it from
     * 300.
     */
    var animationDuration: Int = 300
        private set

    protected val rootView: View = args.rootView
    protected val activity: Activity = args.context
    protected val uiListener: AdEventListener = args.uiListener
    protected val privacyOptionsListener: ResultHandler = args.privacyOptionsListener
    protected val analytics: FirebaseAnalytics = args.analytics
    protected val onNavigateListener: NavigationController = args.onNavigateListener
    protected val billingService: BillingManager = args.billingService
    protected val remoteConfig: FirebaseRemoteConfig = args.remoteConfig
    protected val hostScope: CoroutineScope = args.hostScope

    /**
     * For example, a device locale of fr_CA is returned unchanged, while de_DE yields Locale.US.
     */
    protected val appLocale: Locale
        get() {
            val locale = appResources.configuration.locale
            val language = locale.language
            // Only Spanish and French are localized; everything else falls back to US English
            if (language != "es" && language != "fr") {
                return Locale.US
            }
            return locale
        }

    /**
     * Read from the navigation controller on every access rather than cached.
     */
    protected val backStack: Stack<*>
        get() = onNavigateListener.backStack

    protected val appResources: Resources
        get() = rootView.resources

    /**
     * Requires initScope to have run at least once, or the lateinit job throws.
     */
    private fun cancelJob() {
        job.cancel()
    }

    /**
     * Creates a child scope of the host scope that can be cancelled independently.
     */
    private fun initScope() {
        // A SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
        // cancelling the host's job still cancels this one; if hostScope has no Job, this job has
        // no parent.
        job = SupervisorJob(hostScope.coroutineContext[Job])
        // Adding job replaces the host's Job element, so coroutines started here become children
        // of job.
        scope = CoroutineScope(hostScope.coroutineContext + job)
    }

    /**
     * The package name goes into the query string as-is, without encoding.
     */
    private fun storeUrl(packageName: String): String {
        return String.format("https://play.google.com/store/apps/details?id=%s", packageName)
    }

    open fun onShowStart() {
    }

    /**
     * runOnUiThread runs the block immediately when already on the main thread and posts it
     * otherwise.
     */
    protected fun postToUi(block: () -> Unit) {
        activity.runOnUiThread { block() }
    }

    protected fun getInsets(types: Int = DEFAULT_INSET_TYPES): Insets {
        return uiListener.getEdgeInsets(types)
    }

    protected fun setUiEnabled(enabled: Boolean) {
        uiListener.setUiEnabled(enabled)
    }

    protected open fun onContentReady() {
    }

    /**
     * Does nothing before the first start(), so subclasses need not guard onContentReady against
     * missing content.
     */
    fun refreshContent() {
        if (isStarted) {
            onContentReady()
        }
    }

    protected open fun <T : View> findView(id: Int): T {
        return rootView.findViewById<T>(id)
    }

    /**
     * Wraps the caller's listener. On end, the flags are cleared and the scope is cancelled before
     * the caller's onAnimationEnd and onHidden run, so both see a stopped scope.
     */
    open fun finish(listener: Animation.AnimationListener? = null, duration: Int = animationDuration) {
        animateOut(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                isShown = false
                isFinishing = false
                cancelJob()
                listener?.onAnimationEnd(animation)
                onHidden()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationStart(animation: Animation?) {
                // isFinishing is set before onHideStart, so the subclass hook already sees the
                // hiding state.
                isShown = false
                isFinishing = true
                onHideStart()
                listener?.onAnimationStart(animation)
            }
        }, duration)
    }

    protected fun showPrivacyOptions(onDismissed: (() -> Unit)? = null) {
        privacyOptionsListener.showPrivacyOptionsForm(onDismissed)
    }

    /**
     * Order matters: prepareShow runs before the scope exists, loadContent may launch into the new
     * scope, and isStarted is true before the first onContentReady call.
     */
    open fun start(listener: Animation.AnimationListener? = null, duration: Int = animationDuration) {
        prepareShow()
        initScope()
        loadContent()
        isStarted = true
        onContentReady()
        animateIn(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // isShown stays false for the whole entry animation and turns true only here.
                isShown = true
                listener?.onAnimationEnd(animation)
                onShown()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                listener?.onAnimationRepeat(animation)
            }

            override fun onAnimationStart(animation: Animation?) {
                isShown = false
                onShowStart()
                listener?.onAnimationStart(animation)
            }
        }, duration)
    }

    /**
     * Posting to the UI thread lets this be called from background coroutines.
     */
    protected fun showMessage(message: String, isShort: Boolean = true) {
        postToUi {
            Toast.makeText(activity, message, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
        }
    }

    protected fun closeUiOnMain() {
        postToUi { uiListener.closeUi() }
    }

    /**
     * Null by default, meaning the screen returns no result unless overridden.
     */
    open fun getResultBundle(): Bundle? {
        return null
    }

    fun getLocalizedString(resId: Int): String {
        return activity.getString(resId)
    }

    fun getLocalizedStringArray(resId: Int): Array<String> {
        return appResources.getStringArray(resId)
    }

    protected fun isPrivacyOptionsRequired(): Boolean {
        return privacyOptionsListener.isPrivacyOptionsRequired()
    }

    /**
     * This is true when either the left or right display cutout inset is positive.
     */
    protected fun hasInsets(): Boolean {
        // For example, a top notch in portrait gives top > 0 but left and right 0, so this returns
        // false.
        val insets = getInsets(WindowInsetsCompat.Type.displayCutout())
        return insets.left > 0 || insets.right > 0
    }

    protected fun postUiReady() {
        postToUi { uiListener.onUiReady() }
    }

    /**
     * Billing callbacks default to no-ops so that subclasses override only those they need.
     */
    override fun onPurchaseFailed(skuId: String, failure: BillingError) {
    }

    fun logAnalyticsEvent(eventName: String, bundle: Bundle? = null) {
        analytics.logEvent(eventName, bundle)
    }

    protected fun navigateTo(screen: AdScreen, isNewTask: Boolean = true) {
        onNavigateListener.navigateTo(screen, isNewTask)
    }

    /** Returns to the screen below this one on the back stack, or leaves the app from the first. */
    protected fun navigateBack() {
        onNavigateListener.navigateBack()
    }

    /**
     * Opens the Play Store page of the given package, showing a toast when no
     * activity can handle the request.
     *
     * @param packageName the package name
     */
    protected fun openStorePage(packageName: String) {
        val url = storeUrl(packageName)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Limiting the intent to this single package makes startActivity throw when that app is
        // missing, which the catch below handles.
        intent.setPackage("com.android.vending")
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.showToast("Activity not available.")
        }
    }

    /**
     * Navigates to the given destination, showing an ad of the given type first.
     *
     * @param type          the ad type
     * @param destination   the destination
     * @param onAdAvailable completion callback
     * @param actionText    the action text to use
     * @param isNewTask     true, if we are launching a new intent
     */
    protected fun navigateWithAd(
        type: AdType,
        destination: AdScreen,
        onAdAvailable: (() -> Unit)? = null,
        actionText: String? = null,
        isNewTask: Boolean = true,
    ) {
        onNavigateListener.navigateWithAd(type, destination, onAdAvailable, actionText, isNewTask)
    }

    override fun onProductsLoaded(products: List<ProductPurchase>) {
    }

    open fun onCreateUi() {
    }

    open fun onDestroyUi() {
    }

    open fun onHidden() {
    }

    open fun onResumeUi() {
    }

    protected fun animateThemeGlobally(theme: Theme, onComplete: (() -> Unit)? = null) {
        uiListener.animateThemeGlobally(theme, onComplete)
    }

    open fun onPauseUi() {
    }

    override fun onBillingReady() {
    }

    open fun onStartUi() {
    }

    override fun onBillingDisconnected() {
    }

    open fun onStopUi() {
    }

    protected fun runOnUiThread(runnable: Runnable) {
        activity.runOnUiThread(runnable)
    }

    abstract fun onHideStart()

    abstract fun animateIn(listener: Animation.AnimationListener?, duration: Int)

    abstract fun animateOut(listener: Animation.AnimationListener? = null, duration: Int = animationDuration)

    /**
     * Called first in start(), before initScope, so implementations must not use scope.
     */
    protected abstract fun prepareShow()

    abstract fun onShown()

    /**
     * Called after the new scope exists and before isStarted and onContentReady.
     */
    protected abstract fun loadContent()

    companion object {
        private val TAG: String = BaseSkeletonActivity::class.java.simpleName
        // These are the default inset types used by getInsets() when none are given.
        private val DEFAULT_INSET_TYPES: Int = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
    }
}
