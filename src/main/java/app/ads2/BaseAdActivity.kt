package app.ads2

import ads.AdApplication
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.animation.doOnEnd
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.ads.AdTracker
import app.ads.AdType
import app.ads3.AdUnitIds
import app.ads4.AdManagerInterstitialLoader
import app.ads4.AppOpenAdManager
import app.ads4.BaseAdLoader
import app.ads4.InterstitialLoader
import app.ads4.NativeAdLoader
import app.ads4.RewardedAdLoader
import app.billing.BillingError
import app.billing.BillingListener
import app.billing.BillingManager
import app.billing.ProductPurchase
import app.screen.AdScreen
import app.screen.ScreenArgs
import app.sudoku.config.getAdBreakConfig
import app.sudoku.config.getDefaultValues
import app.sudoku.config.getFlagKeys
import app.sudoku.config.isUsingAppOpenAds
import app.theme.Theme
import app.theme2.ColorTheme
import app.ui.BaseSkeletonActivity
import app.util2.logAdFailedToShow
import app.util2.logAdShown
import app.util2.saveLastClosedTimestamp
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import nativead.overlay.NativeAdOverlay
import nativead.overlay.NativeAdOverlayListener
import prompt.BasePrompt
import store.SharedStore
import java.util.Stack

/**
 * The app's one Activity, which the host extends. It holds the screen container with the prompt
 * layer above it, the app theme, analytics, remote config and billing, and plays the roles that
 * screens reach through ScreenArgs: UI host, privacy, ads, navigator (with its back stack) and
 * prompt manager. It starts createInitialScreen(), hands its lifecycle and billing events to the
 * current screen and prompt, and on Back closes a dismissible prompt or returns to the last screen.
 */
abstract class BaseAdActivity : AppCompatActivity(), AdEventListener, ResultHandler, AdManager,
    BillingListener {

    lateinit var firebaseAnalytics: FirebaseAnalytics
        private set
    lateinit var remoteConfig: FirebaseRemoteConfig
        private set
    lateinit var billingClient: BillingManager
        private set

    /** The theme of the screens: the one kept in getThemeSource(), if getThemeChoices() has it. */
    lateinit var appTheme: Theme
        private set

    /** The screens' shared container, and the prompt layer above it. */
    lateinit var screenContainer: FrameLayout
        private set
    lateinit var promptContainer: FrameLayout
        private set

    private lateinit var rootLayout: FrameLayout
    private val navigator = Navigator()
    private val promptManager = PromptManager()
    /**
     * When false, dispatchTouchEvent reports every touch as handled without passing it on.
     */
    private var uiEnabled = true

    abstract fun getPlacementId(): String

    protected abstract fun onInitialize()

    protected abstract fun createInitialScreen(): AdScreen

    /** The ad types to load ahead. */
    protected abstract fun getAdTypes(): Iterable<AdType>

    abstract fun getThemeSource(): SharedStore

    /** Every theme; the ones the user may pick are getThemeChoices(). */
    abstract fun getAvailableThemes(): List<ColorTheme?>

    abstract fun getThemeChoices(): List<ColorTheme?>

    protected abstract fun getAdApplication(): AdApplication

    fun getNavigator(): NavigationController = navigator

    fun getPromptManager(): EventSink = promptManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screens pad themselves by the system bar insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // setDefaultsAsync returns at once. The defaults apply when its task completes.
        remoteConfig.setDefaultsAsync(getDefaultValues())
        billingClient = AppBillingManager(applicationContext)
        // Billing events that arrive before a screen exists reach nothing, because forEachUi finds
        // no UI.
        billingClient.setListener(this)
        appTheme = loadTheme()
        screenContainer = FrameLayout(this)
        promptContainer = FrameLayout(this)
        rootLayout = FrameLayout(this)
        rootLayout.setBackgroundColor(appTheme.backgroundColor)
        rootLayout.addView(screenContainer, MATCH_PARENT, MATCH_PARENT)
        // Added second, so prompts draw above screens.
        rootLayout.addView(promptContainer, MATCH_PARENT, MATCH_PARENT)
        setContentView(rootLayout)
        // Every inset change makes the current screen re-pad. The insets go on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { _, insets ->
            navigator.screen?.refreshContent()
            insets
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A shown prompt takes Back even when it cannot be dismissed. Only with no prompt
                // does Back navigate or finish.
                if (!promptManager.closeOnBack()) navigator.navigateBack()
            }
        })
        // Subclass setup runs before the ads start and before the first screen is created.
        onInitialize()
        // Runs before the first screen, so appOpenAdManager is initialised by the time that screen
        // calls loadAd or showAd.
        setUpAds()
        // There is no previous screen, so nothing is pushed and the screen enters at once.
        navigator.navigateTo(createInitialScreen(), false)
    }

    private fun loadTheme(): Theme {
        val choices = getThemeChoices().filterNotNull()
        val id = getThemeSource().getThemeId(this)
        // An unknown stored id falls back to the first choice. first() throws if every choice is
        // null.
        return choices.firstOrNull { it.id == id } ?: choices.first()
    }

    override fun onStart() {
        super.onStart()
        forEachUi { it.onStartUi() }
    }

    override fun onResume() {
        super.onResume()
        forEachUi { it.onResumeUi() }
    }

    override fun onPause() {
        // Screens and the prompt pause and stop before the Activity does, the reverse of start.
        forEachUi { it.onPauseUi() }
        super.onPause()
    }

    override fun onStop() {
        forEachUi { it.onStopUi() }
        // The app goes to the background: the app-open ad and the menu's interstitial check this time.
        saveLastClosedTimestamp()
        super.onStop()
    }

    override fun onDestroy() {
        forEachUi { it.onDestroyUi() }
        // The application outlives the Activity, so the manager must stop receiving its activity
        // callbacks.
        getAdApplication().unregisterActivityLifecycleCallbacks(appOpenAdManager)
        super.onDestroy()
    }

    /** While a screen or prompt comes or goes, taps are swallowed. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = !uiEnabled || super.dispatchTouchEvent(ev)

    private fun forEachUi(event: (BaseSkeletonActivity) -> Unit) {
        // The screen comes first, then the prompt. Either one may be absent.
        listOfNotNull(navigator.screen, promptManager.prompt).forEach(event)
    }

    //region UI host
    override fun getEdgeInsets(types: Int): Insets =
        ViewCompat.getRootWindowInsets(rootLayout)?.getInsets(types) ?: Insets.NONE

    override fun setUiEnabled(enabled: Boolean) {
        uiEnabled = enabled
    }

    /**
     * onUiReady turns touch off and closeUi turns it back on.
     */
    override fun onUiReady() = setUiEnabled(false)

    override fun closeUi() = setUiEnabled(true)

    /** Blends every screen from the current theme into [theme], and keeps it as the chosen one. */
    override fun animateThemeGlobally(theme: Theme, onComplete: (() -> Unit)?) {
        val from = appTheme
        // appTheme and the stored id change before the fade starts, so a second call blends from
        // the new theme.
        appTheme = theme
        getThemeSource().setThemeId(this, theme.id)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = THEME_ANIMATION_MILLIS
            // Only the current screen and prompt see the in-between themes.
            addUpdateListener { applyTheme(from.blendWith(theme, it.animatedFraction)) }
            doOnEnd {
                applyTheme(theme)
                // Screens on the back stack are not shown during the fade, so they get only the
                // final theme.
                navigator.getBackStack().forEach { screen -> screen.theme = theme }
                onComplete?.invoke()
            }
            start()
        }
    }

    private fun applyTheme(theme: Theme) {
        rootLayout.setBackgroundColor(theme.backgroundColor)
        forEachUi { it.theme = theme }
    }
    //endregion

    //region Privacy: no consent service is linked here, so there are no options to show
    override fun isPrivacyOptionsRequired() = false

    override fun showPrivacyOptionsForm(onDismissed: (() -> Unit)?) {
        // Runs the callback at once, so callers carry on as if a form had closed.
        onDismissed?.invoke()
    }
    //endregion

    //region Ads: each type loads through its loader; with no ad ready a placement goes on as after a failed load
    /** The code holds no ad unit ids: each type gets this placeholder. */
    private val adUnitIds = AdUnitIds(AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT, AD_UNIT)
    private val adLoaders = mutableMapOf<AdType, BaseAdLoader>()
    private lateinit var appOpenAdManager: AppOpenAdManager

    /** Starts the app-open ads, shown when the app comes back, and loads the types of getAdTypes(). */
    private fun setUpAds() {
        appOpenAdManager = object : AppOpenAdManager(applicationContext, billingClient, adUnitIds.appOpenId.orEmpty(), firebaseAnalytics) {
            override fun isPreloadAllowed() = remoteConfig.isUsingAppOpenAds()
            // The splash may show only while the Activity is at least started.
            override fun isSplashAllowed() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }
        // Listens both to the application's activity callbacks and to this Activity's lifecycle.
        getAdApplication().registerActivityLifecycleCallbacks(appOpenAdManager)
        lifecycle.addObserver(appOpenAdManager)
        appOpenAdManager.setLoadEnabled(true)
        getAdTypes().forEach { loadAd(it, null) }
    }

    /** The loader of the type, or null when the type has no ad unit. */
    private fun loaderFor(type: AdType): BaseAdLoader? {
        // A type with no unit id gets no loader, so showAd finds no ad for it.
        val unitId = adUnitIds.getUnitId(type) ?: return null
        // Each type has one loader, kept and reused, so its loaded ad is still there for the next
        // placement.
        return adLoaders.getOrPut(type) {
            when (type) {
                AdType.NATIVE_INTERSTITIAL -> NativeAdLoader(unitId, type, firebaseAnalytics, this)
                AdType.REWARDED -> RewardedAdLoader(unitId, type, firebaseAnalytics, this)
                // Every type not named here, REWARDED_INTERSTITIAL included, gets a plain
                // interstitial loader.
                AdType.HIGH_LONG_INTERSTITIAL, AdType.HIGH_SHORT_INTERSTITIAL ->
                    AdManagerInterstitialLoader(unitId, type, firebaseAnalytics, this)
                else -> InterstitialLoader(unitId, type, firebaseAnalytics, this)
            }
        }
    }

    /** With remove-ads owned nothing loads; the callback still runs. */
    override fun loadAd(type: AdType, callback: (() -> Unit)?) {
        when {
            // Entitlement is checked first. APP_OPEN never goes through a loader.
            billingClient.isEntitled() -> callback?.invoke()
            type == AdType.APP_OPEN -> appOpenAdManager.loadAd(callback)
            else -> loaderFor(type)?.load(callback) ?: callback?.invoke()
        }
    }

    /**
     * Shows a loaded ad of the type and goes on once it closes. With remove-ads owned it goes on at
     * once; with no ad ready (or within the ad break) it goes on after onFailed and loads one for
     * the next time. A rewarded ad closed before its reward counts as failed.
     */
    override fun showAd(
        type: AdType,
        onPassed: () -> Unit,
        placement: String?,
        onClosed: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        // Reads adLoaders directly, so a type never loaded has no loader here and counts as not
        // ready.
        val loader = adLoaders[type]
        val ad = loader?.loadedAd
        if (ad == null || !canShowAd(type)) {
            // With remove-ads owned, onFailed does not run and nothing loads, but onPassed still
            // runs.
            if (!billingClient.isEntitled()) {
                onFailed?.invoke()
                loadAd(type, null)
            }
            onPassed()
            return
        }
        // No app-open ad may show over this ad until it ends.
        appOpenAdManager.setShowDisabled(true)
        // Other types count as rewarded from the start. A rewarded ad counts only once the reward
        // listener fires.
        var rewarded = type != AdType.REWARDED
        val onShown = {
            AdTracker.recordAdShown(this, type)
            firebaseAnalytics.logAdShown(type, null, placement)
        }
        // Runs when the ad closes or fails to show. It frees the ad, lets app-open ads show again,
        // calls onClosed before onPassed or onFailed, then loads the next ad.
        val onEnd = {
            loader.clearAd()
            appOpenAdManager.setShowDisabled(false)
            onClosed?.invoke()
            if (rewarded) onPassed() else onFailed?.invoke()
            loadAd(type, null)
        }
        when (ad) {
            is NativeAd -> showNativeAd(ad, onShown, onEnd)
            is RewardedAd -> ad.run {
                // The callback is set before show, so the show and the dismissal are both heard.
                setFullScreenContentCallback(fullScreenCallback(type, onShown, onEnd))
                show(this@BaseAdActivity, object : OnUserEarnedRewardListener {
                    override fun onUserEarnedReward(reward: RewardItem) {
                        // onEnd reads this flag when the ad closes.
                        rewarded = true
                    }
                })
            }
            is InterstitialAd -> ad.run {
                setFullScreenContentCallback(fullScreenCallback(type, onShown, onEnd))
                show(this@BaseAdActivity)
            }
        }
    }

    private fun fullScreenCallback(type: AdType, onShown: () -> Unit, onEnd: () -> Unit) = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() = onShown()

        override fun onAdDismissedFullScreenContent() = onEnd()

        // A failure to show ends the same way as a dismissal. A rewarded ad then fails and other
        // ads pass.
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            firebaseAnalytics.logAdFailedToShow(type, error)
            onEnd()
        }
    }

    /** The native interstitial shows on a layer of its own above the screen and its prompts. */
    private fun showNativeAd(ad: NativeAd, onShown: () -> Unit, onEnd: () -> Unit) {
        val layer = FrameLayout(this)
        layer.setBackgroundColor(appTheme.backgroundColor)
        // Added last to rootLayout, so it draws above the prompt layer. Its background hides the
        // screen beneath.
        rootLayout.addView(layer, MATCH_PARENT, MATCH_PARENT)
        val listener = object : NativeAdOverlayListener {
            override fun onAdShown() = onShown()

            override fun onAdHidden() {
                // The layer is removed before onEnd runs the caller's callbacks.
                rootLayout.removeView(layer)
                onEnd()
            }
        }
        // The overlay uses its layer as its screen container but shares the prompt layer,
        // navigator and prompt manager.
        val args = ScreenArgs(layer, promptContainer, this, firebaseAnalytics, this, this, this, navigator,
            promptManager, billingClient, remoteConfig, lifecycleScope)
        NativeAdOverlay(ad, listener, args, appTheme).start()
    }

    /**
     * The same checks showAd makes: no remove-ads, a loaded ad, and every AdTracker break kept.
     */
    override fun canShowAd(type: AdType) = !billingClient.isEntitled() && adLoaders[type]?.isLoaded() == true &&
        AdTracker.canShow(this, type, remoteConfig.getAdBreakConfig())
    //endregion

    //region Billing events go on to the current screen and prompt
    override fun onBillingReady() = forEachUi { it.onBillingReady() }

    override fun onBillingDisconnected() = forEachUi { it.onBillingDisconnected() }

    override fun onProductsLoaded(products: List<ProductPurchase>) = forEachUi { it.onProductsLoaded(products) }

    override fun onPurchaseFailed(skuId: String, failure: BillingError) =
        forEachUi { it.onPurchaseFailed(skuId, failure) }
    //endregion

    /**
     * Shows one screen at a time in the container. A new task keeps the screen it leaves on the
     * back stack; otherwise that screen is ended. A screen takes its part of the Activity's
     * lifecycle while it is shown.
     */
    private inner class Navigator : NavigationController {
        private val backStack = Stack<AdScreen>()
        var screen: AdScreen? = null

        override fun navigateTo(screen: AdScreen, isNewTask: Boolean) {
            val previous = this.screen
            // Only a new task keeps the screen it leaves.
            if (previous != null && isNewTask) backStack.push(previous)
            show(screen, isNew = true, endPrevious = !isNewTask)
        }

        override fun navigateWithAd(
            type: AdType,
            destination: AdScreen,
            onAdAvailable: (() -> Unit)?,
            actionText: String?,
            isNewTask: Boolean
        ) {
            // Goes to the destination whether the ad was shown or not. onAdAvailable runs only
            // after a shown ad closes, and actionText serves as the placement.
            showAd(type, { navigateTo(destination, isNewTask) }, actionText, onAdAvailable, null)
        }

        override fun getBackStack(): Stack<AdScreen> = backStack

        override fun clearBackStack() = backStack.clear()

        override fun navigateBack() {
            // With an empty back stack, Back finishes the Activity. A popped screen is not created
            // again, only started.
            if (backStack.isEmpty()) finish() else show(backStack.pop(), isNew = false, endPrevious = true)
        }

        private fun show(next: AdScreen, isNew: Boolean, endPrevious: Boolean) {
            val previous = screen
            // screen switches at once, so lifecycle and billing events during the fade-out already
            // go to next.
            screen = next
            if (previous == null) return enter(next, isNew)
            // The old screen gets pause and stop only when the Activity has reached those states.
            if (isAtLeast(Lifecycle.State.RESUMED)) previous.onPauseUi()
            if (isAtLeast(Lifecycle.State.STARTED)) previous.onStopUi()
            // A screen kept on the back stack is stopped but not destroyed.
            if (endPrevious) previous.onDestroyUi()
            previous.finish(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}

                // Posted, so the next screen starts after the fade-out has fully ended.
                override fun onAnimationEnd(animation: Animation?) {
                    screenContainer.post { enter(next, isNew) }
                }
            })
        }

        private fun enter(next: AdScreen, isNew: Boolean) {
            screenContainer.visibility = View.VISIBLE
            // The screen is started first, then created if new. Start and resume follow the
            // Activity's own state, so a screen entering in the background waits for onStart and
            // onResume.
            next.start()
            if (isNew) next.onCreateUi()
            if (isAtLeast(Lifecycle.State.STARTED)) next.onStartUi()
            if (isAtLeast(Lifecycle.State.RESUMED)) next.onResumeUi()
        }

        private fun isAtLeast(state: Lifecycle.State) = lifecycle.currentState.isAtLeast(state)
    }

    /** Shows one prompt at a time on the prompt layer. */
    private inner class PromptManager : EventSink {
        var prompt: BasePrompt? = null

        override fun onSlotReady(prompt: BasePrompt) {
            // Closing the current prompt first keeps at most one prompt.
            onSlotClosed()
            this.prompt = prompt
            prompt.start()
        }

        override fun onSlotClosed() {
            // A prompt with no layout, or one already finishing, is just dropped.
            prompt?.takeIf { !it.hasNoLayout() && !it.isFinishing }?.finish()
            prompt = null
        }

        /** A shown prompt takes Back, and closes on it if it may be dismissed. */
        fun closeOnBack(): Boolean {
            // A prompt with no layout lets Back go on to navigation.
            val shown = prompt?.takeIf { !it.hasNoLayout() } ?: return false
            if (shown.isDismissible && !shown.isFinishing) shown.finish()
            return true
        }
    }

    /** Billing of the feature flags' products; remove_ads entitles to the app without ads. */
    private class AppBillingManager(context: Context) : BillingManager(context, getFlagKeys()) {
        /**
         * Owning remove_ads is the only entitlement. loadAd, showAd and canShowAd all check it.
         */
        override fun isEntitled() = isOwned("remove_ads")
    }

    private companion object {
        const val THEME_ANIMATION_MILLIS = 300L

        /** Stands for an ad unit id, of which the code has none. */
        const val AD_UNIT = "ad-unit-placeholder"
    }
}
