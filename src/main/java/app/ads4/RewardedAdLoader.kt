package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Loads rewarded ads ([d4.c_2]) on the UI thread.
 */
class RewardedAdLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    /**
     * Adapts the SDK rewarded load callback to the two lambdas expected by BaseAdLoader.
     */
    class RewardedLoadCallback(
        private val onFailedCallback: (j3.j_2) -> Unit,
        private val onLoadedCallback: (Any) -> Unit,
    ) : d4.d_2() {

        override fun b(ad: d4.c_2) = onLoaded(ad)

        override fun a(error: j3.j_2) = onFailedCallback.invoke(error)

        private fun onLoaded(ad: d4.c_2) {
            onLoadedCallback.invoke(ad)
        }
    }
    /**
     * The request is posted to the UI thread, so this returns before loading begins, whatever
     * thread calls it.
     */
    override fun loadInternal(
        onLoaded: (Any) -> Unit,
        onFailed: (j3.j_2) -> Unit,
    ) {
        activity.runOnUiThread {
            doLoad(onFailed, onLoaded)
        }
    }

    /**
     * The activity is the request context, and the callback object routes the result to the given
     * lambdas.
     */
    private fun doLoad(onFailed: (j3.j_2) -> Unit, onLoaded: (Any) -> Unit) {
        d4.c_2.b(
            activity,
            adUnitId,
            AdRequest.Builder().m(),
            RewardedLoadCallback(onFailed, onLoaded)
        )
    }
}
