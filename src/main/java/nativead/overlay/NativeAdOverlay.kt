/*
 * Shows one Google Mobile Ads NativeAd as a full-screen overlay. loadContent locks orientation,
 * binds the views, registers them with the NativeAdView, fills them from the ad and colors the
 * badge. animateIn fades and slides the views in one after another, and the caller's listener gets
 * its end callback when the close button's animation ends. The overlay listener hears onAdShown
 * when showing starts and onAdHidden once the screen is hidden, which is also when orientation is
 * unlocked.
 */
package nativead.overlay

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import ee.britebex.android.dustlandsudoku.R
import app.screen.AdScreen
import app.screen.ScreenArgs
import app.theme.Theme
import density.toPixels
import app.util2.applyInsetsPadding
import density.dp
import app.util2.lockOrientation
import app.util2.runDelayed
import app.util2.setAspectRatio
import app.util2.setRoundedCorners
import app.util2.unlockOrientation

class NativeAdOverlay(private val nativeAd: NativeAd, private val listener: NativeAdOverlayListener, args: ScreenArgs, theme: Theme): AdScreen(args, theme) {

    override val layoutResId: Int = R.layout.native_ad_overlay

    override var adsEnabled: Boolean = false

    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value
            // applyTheme reads lateinit views that findViews assigns in loadContent, so a theme
            // set before the screen has started is only stored; loadContent applies it later.
            if (isStarted) {
                applyTheme()
            }
        }

    private lateinit var rootLayout: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var adView: NativeAdView
    private lateinit var adMediaView: com.google.android.gms.ads.nativead.MediaView
    private lateinit var adIcon: android.widget.ImageView
    private lateinit var adBadge: android.widget.FrameLayout
    private lateinit var adBadgeText: ee.britebex.android.view.text.TextView
    private lateinit var adHeadline: ee.britebex.android.view.text.TextView
    private lateinit var adBodyText: ee.britebex.android.view.text.TextView
    private lateinit var adCTAButton: ee.britebex.android.view.button.ThemeableButton
    private lateinit var adCloseButton: ee.britebex.android.view.button.ThemeableButton

    override fun onShowStart() {
        super.onShowStart()
        listener.onAdShown()
    }

    private fun animateAdContent(onComplete: android.view.animation.Animation.AnimationListener?) {
        // The start callback is sent at once with a null animation, because no Animation exists
        // yet; wrapListener later forwards only the end.
        onComplete?.onAnimationStart(null)
        runDelayed(10L) {
            // The root is made visible inside the delayed block, right before the per-view
            // animations are started.
            rootView.visibility = android.view.View.VISIBLE
            rootView.alpha = 1f
            // Each view starts after the previous view's start offset
            animatedViews().fold(0L) { lastDelay, view: android.view.View ->
                val viewAnimation = {
                    val duration = getAnimationDuration(view)
                    var delay = lastDelay + getStaggerDelay(view)

                    // Create a combined animation set
                    val animationSet = android.view.animation.AnimationSet(false)

                    // Fade in animation for all views
                    android.view.animation.AlphaAnimation(0f, 1f).apply {
                        interpolator = android.view.animation.LinearInterpolator()
                        this.duration = duration
                        startOffset = delay
                    }.also { animationSet.addAnimation(it) }

                    // Vertical slide-in for views that have a translation distance
                    getTranslationDistance(view)?.let { y ->
                        val distance = y.dp(activity)
                        android.view.animation.TranslateAnimation(0f, 0f, distance, 0f).apply {
                            interpolator = android.view.animation.DecelerateInterpolator(1.5f)
                            this.duration = duration
                            startOffset = delay
                        }.also { animationSet.addAnimation(it) }
                    }

                    animationSet.apply {
                        startOffset = delay
                        // Only the close button's set carries the listener. With the tables below
                        // it ends last: it starts at 1500 and runs 1000, ending at 2500. The CTA
                        // ends at 1900 and the media at 1600.
                        if (view.isCloseButton) {
                            setAnimationListener(onComplete.wrapListener())
                        }
                    }
                }.invoke()

                view.startAnimation(viewAnimation)
                // The returned offset becomes lastDelay for the next view in animatedViews.
                viewAnimation.startOffset
            }
        }
    }

    private val View.isCloseButton: Boolean
        get() {
            return this == adCloseButton
        }

    /**
     * The receiver is nullable, so a null listener yields a wrapper that ignores every callback.
     * Start and repeat are dropped because the start was already sent.
     */
    private fun android.view.animation.Animation.AnimationListener?.wrapListener(): android.view.animation.Animation.AnimationListener {
        val listener = this
        return object: android.view.animation.Animation.AnimationListener {
            override fun onAnimationRepeat(animation: android.view.animation.Animation) {}
            override fun onAnimationStart(animation: android.view.animation.Animation) {}
            override fun onAnimationEnd(animation: android.view.animation.Animation) {
                listener?.onAnimationEnd(animation)
            }
        }
    }

    private fun getTranslationDistance(view: View): Float? {
        // Views are matched by equality against the bound fields. The result is a distance in dp,
        // converted to pixels by the caller.
        return when(view) {
            adCloseButton, adBadge -> null
            adMediaView -> 250f
            else -> 100f
        }
    }

    /**
     * The order here decides the stagger order, since each offset builds on the one before.
     */
    private fun animatedViews(): List<View> {
        return listOf(
            adBadge,
            adMediaView,
            adIcon,
            adHeadline,
            adBodyText,
            adCTAButton,
            adCloseButton
        )
    }

    /**
     * Added to the previous view's offset; the close button's 500 pushes it to the end of the
     * sequence.
     */
    private fun getStaggerDelay(view: View): Long {
        return when {
            view == adMediaView -> 350L
            view == adCTAButton -> 250L
            view == adCloseButton -> 500L
            view == adIcon -> 250L
            else -> 50L
        }
    }

    /**
     * Durations in milliseconds for both the fade and the slide of a view.
     */
    private fun getAnimationDuration(view: View): Long = when (view) {
        adBadge -> 300L
        adMediaView -> 1200L
        adCTAButton -> 900L
        adCloseButton -> 1000L
        else -> 800L
    }

    override fun onContentReady() {
        super.onContentReady()
        val margins = getInsets()
        // Inset padding goes on the ad view, so the ad content stays clear of the system bars the
        // insets describe.
        adView.applyInsetsPadding(margins)
    }

    override fun loadContent() {
        // The order matters: every later step reads the lateinit views that findViews assigns.
        // setupListeners also fills the ad content.
        activity.lockOrientation()
        findViews()
        setupListeners()
        applyContentFonts()
        applyTheme()
    }

    private fun dismissAd() {
        finish()
    }

    private fun applyContentFonts() {
        // The badge container is a FrameLayout and is not included; applyTheme colors it directly.
        addThemeables(adBadgeText, adHeadline, adBodyText, adCTAButton, adCloseButton)
    }

    private fun applyTheme() {
        // Apply theme colors
        adBadgeText.setTextColor(theme.selectedColor)
        (adBadge.background as GradientDrawable).setStroke(1.5f.toPixels(activity).toInt(), theme.selectedColor)
    }

    private fun setupAdContent() {
        // Clips the icon's image to the outline of its background.
        adIcon.clipToOutline = true
        // The asset views are registered with the NativeAdView first, and setNativeAd is called
        // last, after every asset is filled.
        adView.setMediaView(adMediaView)
        adView.setHeadlineView(adHeadline)
        adView.setBodyView(adBodyText)
        adView.setCallToActionView(adCTAButton)
        adView.setIconView(adIcon)

        val ad = nativeAd
        adHeadline.text = ad.headline

        adMediaView.setMediaContent(ad.mediaContent)
        // Falls back to a square ratio when the ad has no media content.
        adMediaView.setAspectRatio(ad.mediaContent?.aspectRatio ?: 1f)
        adMediaView.setRoundedCorners(20f)

        // A missing body or call to action keeps its space (INVISIBLE), while a missing icon is
        // removed from layout (GONE).
        if (ad.body == null) {
            adBodyText.visibility = android.view.View.INVISIBLE
            adBodyText.text = ""
        } else {
            adBodyText.visibility = android.view.View.VISIBLE
            adBodyText.text = ad.body
        }

        if (ad.callToAction == null) {
            adCTAButton.visibility = android.view.View.INVISIBLE
            adCTAButton.text = ""
        } else {
            adCTAButton.visibility = android.view.View.VISIBLE
            adCTAButton.text = ad.callToAction
        }

        if (ad.icon == null) {
            adIcon.visibility = android.view.View.GONE
        } else {
            adIcon.visibility = android.view.View.VISIBLE
            adIcon.setImageDrawable(ad.icon?.drawable)
        }

        adView.setNativeAd(ad)
    }

    private fun findViews() {
        rootLayout = findView(R.id.nativeAdRoot) as ConstraintLayout
        adView = findView(R.id.nativeAdView) as NativeAdView
        adMediaView = findView(R.id.nativeAdMedia) as MediaView
        adIcon = findView(R.id.nativeAdIcon) as ImageView
        adBadge = findView(R.id.nativeAdBadgeContainer) as FrameLayout
        adBadgeText = findView(R.id.nativeAdBadge) as TextView
        adHeadline = findView(R.id.nativeAdHeadline) as TextView
        adBodyText = findView(R.id.nativeAdBody) as TextView
        adCTAButton = findView(R.id.nativeAdCallToAction) as ThemeableButton
        adCloseButton = findView(R.id.nativeAdClose) as ThemeableButton
    }

    private fun setupListeners() {
        setupAdContent()
        // The close button is the only dismissal path wired here; it finishes the screen.
        adCloseButton.setOnClickListener { dismissAd() }
    }

    override fun animateIn(onComplete: android.view.animation.Animation.AnimationListener?, delay: Int) {
        // The stagger comes from animateAdContent, which starts its own short delay.
        animateAdContent(onComplete)
    }

    override fun onHidden() {
        super.onHidden()
        // Matches the lockOrientation call made in loadContent.
        activity.unlockOrientation()
        listener.onAdHidden()
    }

    companion object {
        private val TAG = NativeAdOverlay::class.java.simpleName
    }

}
