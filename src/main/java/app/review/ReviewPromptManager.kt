/*
 * Decides whether to offer an in-app store review, and handles the three buttons of the prompt it
 * builds. Its state lives in a private SharedPreferences file: an allowed flag, a postpone
 * deadline and a count of answered prompts. At construction, if the prompt is allowed and not
 * postponed, it asks the Play review manager for a ReviewInfo in the background. isReviewReady
 * becomes true only after that request succeeds. Each button handler updates the stored state,
 * raises the count and logs analytics events. Only the okay path launches the review flow.
 */
package app.review

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import prompt.BasePrompt
import prompt.PromptArgs
import app.prompt.ReviewPrompt
import app.theme.Theme
import app.util2.TimeConfig
import app.util2.showToast
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import ee.britebex.android.dustlandsudoku.R

class ReviewPromptManager(context: Activity) {

    private val activity: Activity = context
    /**
     * createPreferences reads activity, so this property must stay below activity, because
     * properties initialise in declaration order.
     */
    private val prefs: SharedPreferences = createPreferences()
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private var reviewManager: ReviewManager? = null
    /**
     * This stays null until the background request completes successfully. It is set from the
     * completion listener.
     */
    private var reviewInfo: ReviewInfo? = null

    init {
        if (shouldRequestReview()) {
            val manager: ReviewManager = ReviewManagerFactory.create(context)
            reviewManager = manager
            val request: Task<ReviewInfo> = manager.requestReviewFlow()
            request.addOnCompleteListener { task: Task<ReviewInfo> ->
                if (task.isSuccessful) {
                    reviewInfo = task.result
                }
            }
        }
    }

    private fun showStoreListingToast() {
        val link = activity.getString(R.string.store_listing)
        activity.showToast(message = link)
    }

    private fun createPreferences(): SharedPreferences =
        activity.getSharedPreferences("review_prompt_logic", Context.MODE_PRIVATE)

    private fun createAnalyticsBundle() = Bundle().apply { putInt("shown_count", getShowCount()) }

    private fun getPostponedUntil(): Long = prefs.getLong("postponed_until", 0L)

    private fun shouldRequestReview(): Boolean = isAllowedToShow() && !isPostponed()

    /**
     * The stored flags are checked again here. So if the user answered never or later after
     * construction, the manager is no longer ready, even though reviewInfo is still held.
     */
    fun isReviewReady(): Boolean = reviewInfo != null && shouldRequestReview()

    private fun getShowCount(): Int = prefs.getInt("show_count", 0)

    private fun incrementShowCount() = setShowCount(getShowCount() + 1)

    private fun isAllowedToShow(): Boolean = prefs.getBoolean("is_allowed_to_show", true)

    /**
     * The default deadline is 0, so a fresh install is never postponed.
     */
    private fun isPostponed(): Boolean = System.currentTimeMillis() < getPostponedUntil()

    private fun launchReviewFlow() {
        val manager = reviewManager
        val info = reviewInfo
        // Nothing happens if the review was not requested at construction, or if the request
        // failed or has not finished.
        if (info != null && manager != null) {
            manager.launchReviewFlow(activity, info)
        }
    }

    private fun logLaterClicked() {
        val bundle = createAnalyticsBundle()
        analytics.logEvent("review_later_clicked", bundle)
        // The same bundle is reused for both events, and the action key is added only after the
        // first logEvent call.
        analytics.logEvent("review_button_clicked", bundle.apply { putString("action", "later") })
    }

    private fun logNeverClicked() {
        val bundle = createAnalyticsBundle()
        analytics.logEvent("review_never_clicked", bundle)
        analytics.logEvent("review_button_clicked", bundle.apply { putString("action", "never") })
    }

    private fun logOkayClicked() {
        val bundle = createAnalyticsBundle()
        analytics.logEvent("review_okay_clicked", bundle)
        analytics.logEvent("review_button_clicked", bundle.apply { putString("action", "okay") })
    }

    private fun onLaterClicked() {
        postponePrompt()
        incrementShowCount()
        logLaterClicked()
    }

    private fun onNeverClicked() {
        setAllowedToShow(false)
        incrementShowCount()
        logNeverClicked()
    }

    private fun onOkayClicked() {
        // Okay disables future prompts before the flow is launched, so the prompt does not return
        // even when no review flow can be shown.
        setAllowedToShow(isAllowed = false)
        showStoreListingToast()
        launchReviewFlow()
        incrementShowCount()
        logOkayClicked()
    }

    /**
     * The deadline is now plus seven days in milliseconds. A prompt answered at time T stays
     * hidden until T + 7 days.
     */
    private fun postponePrompt() = setPostponedUntil(until = System.currentTimeMillis() + TimeConfig.daysToMillis(days = 7L))

    private fun setAllowedToShow(isAllowed: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("is_allowed_to_show", isAllowed)
        // apply writes to disk asynchronously, but later reads through prefs see the new value at
        // once.
        editor.apply()
    }

    private fun setPostponedUntil(until: Long) {
        val editor = prefs.edit()
        editor.putLong("postponed_until", until)
        editor.apply()
    }

    private fun setShowCount(count: Int) {
        val editor = prefs.edit()
        editor.putInt("show_count", count)
        editor.apply()
    }

    /**
     * The private handlers reach the prompt only as these callbacks.
     */
    fun createPrompt(args: PromptArgs, theme: Theme): BasePrompt = ReviewPrompt(onNeverClicked = this::onNeverClicked, onLaterClicked = this::onLaterClicked, onOkayClicked = this::onOkayClicked, args = args, theme = theme)

    companion object {
        private val TAG: String = ReviewPromptManager::class.java.simpleName
    }
}
