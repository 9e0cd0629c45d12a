/*
 * Base for screens that inflate their own layout into a shared container, show prompts and ads,
 * and fade in and out. Every dependency arrives in one ScreenArgs. The skeleton's share goes to
 * the superclass, while the container, prompt view, prompt sink and ad manager stay here.
 * prepareShow starts ad loading before it swaps in the layout, and ad requests are skipped for
 * entitled users. createArgs and createPromptContext pass the same dependencies on to the next
 * screen or to a prompt.
 */
package app.screen

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.LinearInterpolator
import app.ads.AdType
import app.ads2.AdManager
import app.prompt.SimplePromptArgs
import app.sudoku.config.getPreCustomGamePriorities
import app.sudoku.config.getPreGamePriorities
import app.prompt.SimplePromptFragment
import app.theme.Theme
import app.ui.BaseSkeletonActivity
import prompt.BasePrompt
import prompt.PromptArgs

/**
 * Subclasses supply layoutResId and may override loadAds, adsEnabled and onReady.
 */
abstract class AdScreen(
    protected val args: ScreenArgs,
    theme: Theme
) : BaseSkeletonActivity(args.createDeps(), theme) {
    open val adsEnabled = true
    private val container = args.rootView
    private var promptListener = args.onPromptListener
    private val promptView = args.promptView

    /**
     * Ad loading and showing both go through this manager.
     */
    private var adCommands: AdManager = args.adCommands


    protected abstract val layoutResId: Int

    /**
     * Bundles this screen's dependencies into a new ScreenArgs, so another screen can be built
     * that shares the same container, prompt sink and ad manager.
     */
    fun createArgs() = ScreenArgs(
        container,
        promptView,
        activity,
        analytics,
        uiListener,
        privacyOptionsListener,
        adCommands,
        onNavigateListener,
        promptListener,
        billingService,
        remoteConfig,
        hostScope
    )

    /**
     * Builds prompt arguments from the same dependencies, leaving out the root container and the
     * ad manager.
     */
    fun createPromptContext(): PromptArgs =
        PromptArgs(promptView, activity, analytics, uiListener, privacyOptionsListener,
            onNavigateListener, billingService, remoteConfig, hostScope)

    protected fun isAdLoaded(adType: AdType): Boolean {
        return adCommands.canShowAd(adType)
    }

    /**
     * When the billing service reports an entitlement, no ad is requested and onPassed runs at
     * once; otherwise the manager loads the ad and receives onPassed.
     */
    protected fun loadAd(type: AdType, onPassed: (() -> Unit)? = null) {
        if (billingService.isEntitled()) {
            onPassed?.invoke()
            return
        }
        adCommands.loadAd(type, onPassed)
    }

    open fun onReady() { /* default no-op */
    }

    /** Starts loading the ads this screen shows before its layout is swapped in; none by default. */
    protected open fun loadAds() {
    }

    /** The pre-game ad type of highest priority (1 first, 0 is off), or null when none is on. */
    protected fun pickPreGameAdType(): AdType? =
        remoteConfig.getPreGamePriorities().sortedKeysByValue().firstOrNull()

    /** The ad type of highest priority before a custom game, or null when none is on. */
    protected fun pickPreCustomGameAdType(): AdType? =
        remoteConfig.getPreCustomGamePriorities().sortedKeysByValue().firstOrNull()

    /**
     * Ads start loading first, then the container is emptied and this screen's layout is inflated
     * and attached to it.
     */
    override fun prepareShow() {
        loadAds()
        container.removeAllViewsInLayout()
        val inflater = activity.getLayoutInflater()
        inflater.inflate(layoutResId, container, true)
    }

    /**
     * Prompts are not drawn here; they are handed to the prompt sink, and hidePrompt tells that
     * sink the slot has closed.
     */
    protected fun showPrompt(prompt: BasePrompt) {
        promptListener.onSlotReady(prompt)
    }

    protected fun showAd(
        type: AdType,
        onPassed: () -> Unit,
        placement: String? = null,
        onClosed: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    ) {
        // Posted to the UI thread, so callers on any thread can ask for an ad.
        activity.runOnUiThread {
            adCommands.showAd(type, onPassed, placement, onClosed, onFailed)
        }
    }

    protected fun hidePrompt() {
        promptListener.onSlotClosed()
    }

    protected fun clearBackStack() {
        onNavigateListener.clearBackStack()
    }

    protected fun showPromptConfig(args: SimplePromptArgs) {
        showPrompt(SimplePromptFragment(createPromptContext(), args, theme))
    }

    /**
     * Wraps the given texts and callbacks in SimplePromptArgs and shows them as a
     * SimplePromptFragment styled with this screen's theme.
     */
    protected fun simplePrompt(
        positiveAction: String,
        positiveListener: (() -> Unit)? = null,
        negativeAction: String? = null,
        iconId: Int? = null,
        title: String? = null,
        message: String? = null,
        onClosed: (() -> Unit)? = null,
        onCancelled: (() -> Unit)? = null
    ) {
        showPromptConfig(
            SimplePromptArgs(
                positiveAction,
                positiveListener,
                negativeAction,
                iconId,
                title,
                message,
                onClosed,
                onCancelled
            )
        )
    }

    override fun onDestroyUi() {
        super.onDestroyUi()

    }

    override fun onHideStart() {
        postUiReady()
    }

    /**
     * Fades rootView from transparent to opaque, linearly, over duration milliseconds;
     * FadeInListener makes it visible and forwards the events.
     */
    override fun animateIn(listener: Animation.AnimationListener?, duration: Int ) {
        val fadeIn = AlphaAnimation(0f, 1f).apply {
            interpolator = LinearInterpolator()
            setDuration(duration.toLong())
            setAnimationListener(FadeInListener(listener, this@AdScreen))
        }
        rootView.startAnimation(fadeIn)
    }

    /**
     * Fades rootView out over duration milliseconds; FadeOutListener hides the view once the fade
     * ends.
     */
    override fun animateOut(listener: Animation.AnimationListener?, duration: Int) {
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            interpolator = LinearInterpolator()
            setDuration(duration.toLong())
            setAnimationListener(FadeOutListener(listener, this@AdScreen))
        }

        rootView.startAnimation(fadeOut)
    }

    /**
     * Forwards each event to the optional caller listener.
     */
    private class FadeOutListener(
        private val listener: AnimationListener?, private val screen: AdScreen
    ) : AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            listener?.onAnimationStart(animation)
        }

        override fun onAnimationEnd(animation: Animation) {
            listener?.onAnimationEnd(animation)
            // Without this, the view reappears at full opacity once the animation stops applying;
            // GONE also frees its layout space.
            screen.rootView.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {
            listener?.onAnimationRepeat(animation)
        }
    }

    private class FadeInListener(
        private val listener: AnimationListener?, private val screen: AdScreen
    ) : AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            listener?.onAnimationStart(animation)
            // Shown from the start, so the fade itself is drawn
            screen.rootView.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            screen.rootView.visibility = View.VISIBLE
            // Restores full opacity and visibility before telling the caller's listener that the
            // fade finished, so the listener sees the final state.
            screen.rootView.alpha = 1f
            listener?.onAnimationEnd(animation)
        }

        override fun onAnimationRepeat(animation: Animation) {
            listener?.onAnimationRepeat(animation)
        }
    }

    override fun onShown() {
        closeUiOnMain()
    }

    companion object {
        private val TAG = AdScreen::class.java.simpleName
    }
}
