/*
 * Carries every dependency a screen needs and splits out the part its skeleton superclass takes.
 */
package app.screen

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.ads2.AdEventListener
import app.ads2.AdManager
import app.ads2.EventSink
import app.ads2.NavigationController
import app.ads2.ResultHandler
import app.billing.BillingManager
import app.ui.UiSkeletonArgs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Screens read the public fields directly; the private ones reach the skeleton only through
 * createDeps.
 */
open class ScreenArgs(
    val rootView: FrameLayout,
    val promptView: View,
    val activity: Activity,
    private val analytics: FirebaseAnalytics,
    private val uiListener: AdEventListener,
    private val privacyOptionsListener: ResultHandler,
    val adCommands: AdManager,
    private val onNavigateListener: NavigationController,
    val onPromptListener: EventSink,
    private val billingService: BillingManager,
    private val remoteConfig: FirebaseRemoteConfig,
    private val hostScope: CoroutineScope,
) {
    /**
     * Passes all dependencies except promptView, adCommands and onPromptListener, which AdScreen
     * keeps for itself.
     */
    fun createDeps() = UiSkeletonArgs(
        rootView, activity, uiListener, privacyOptionsListener,
        analytics, onNavigateListener, billingService, remoteConfig, hostScope
    )
}
