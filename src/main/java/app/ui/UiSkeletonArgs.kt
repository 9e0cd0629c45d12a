/*
 * Bundles the root view, host Activity, parent coroutine scope and service collaborators that
 * BaseSkeletonActivity copies into its protected fields at construction.
 */
package app.ui

import android.app.Activity
import android.view.View
import app.ads2.AdEventListener
import app.ads2.NavigationController
import app.ads2.ResultHandler
import app.billing.BillingManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope

/**
 * Being a data class, it gives value equality and copy() for reusing one argument set with a field
 * changed.
 */
data class UiSkeletonArgs(
    val rootView: View,
    val context: Activity,
    val uiListener: AdEventListener,
    val privacyOptionsListener: ResultHandler,
    val analytics: FirebaseAnalytics,
    val onNavigateListener: NavigationController,
    val billingService: BillingManager,
    val remoteConfig: FirebaseRemoteConfig,
    val hostScope: CoroutineScope,
)
