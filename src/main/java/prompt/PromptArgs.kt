package prompt

import android.app.Activity
import android.view.View
import app.ads2.AdEventListener
import app.ads2.NavigationController
import app.ads2.ResultHandler
import app.billing.BillingManager
import app.ui.UiSkeletonArgs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Configuration class for prompt initialization.
 * 
 * This class encapsulates all the necessary dependencies and arguments required to create and display a prompt
 * and turns them into [UiSkeletonArgs] instances.
 * 
 * @property rootView The root view of the prompt hierarchy
 * @property context The activity context for the prompt
 * @property privacyOptionsListener Handler for user privacy option interactions
 * @property uiListener Listener for prompt-related UI events
 * @property onNavigateListener Controller for navigation within the prompt
 * @property billingService Billing service passed on to the prompt
 * @property analytics Firebase Analytics instance for tracking prompt interactions
 * @property remoteConfig Firebase Remote Config instance for feature flags and remote values
 * @property hostScope Scope of the hosting component
 */
open class PromptArgs(
    private val rootView: View,
    val context: Activity,
    private val analytics: FirebaseAnalytics,
    private val uiListener: AdEventListener,
    private val privacyOptionsListener: ResultHandler,
    private val onNavigateListener: NavigationController,
    private val billingService: BillingManager,
    private val remoteConfig: FirebaseRemoteConfig,
    private val hostScope: CoroutineScope
) {
    /**
     * Creates a [UiSkeletonArgs] instance from the stored dependencies.
     * 
     * @return A configured [UiSkeletonArgs] instance ready for prompt initialization
     * 
     * @see UiSkeletonArgs
     */
    fun createDeps(): UiSkeletonArgs {
        // Each call builds a new UiSkeletonArgs from the same stored dependencies.
        return UiSkeletonArgs(
            rootView = rootView,
            context = context,
            uiListener = uiListener,
            privacyOptionsListener = privacyOptionsListener,
            analytics = analytics,
            onNavigateListener = onNavigateListener,
            billingService = billingService,
            remoteConfig = remoteConfig,
            hostScope = hostScope
        )
    }
}
