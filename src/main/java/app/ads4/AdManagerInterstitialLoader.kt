package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Loads ads of type [e4.a_2] on the UI thread.
 */
class AdManagerInterstitialLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    /**
     * Adapts the SDK load callback for this ad type to the two lambdas expected by BaseAdLoader.
     */
    class AdManagerLoadCallback(
        private val onFailedCallback: (j3.j_2) -> Unit,
        private val onLoadedCallback: (Any) -> Unit,
    ) : e4.b_2() {

        override fun b(ad: e4.a_2) = onLoaded(ad)

        override fun a(error: j3.j_2) = onFailedCallback.invoke(error)

        private fun onLoaded(ad: e4.a_2) {
            onLoadedCallback.invoke(ad)
        }
    }
    /**
     * The request is posted to the activity's UI thread, so load can be called from a background
     * thread.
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
     * The activity is the request context, and the results reach BaseAdLoader only through the
     * callback.
     */
    private fun doLoad(onFailed: (j3.j_2) -> Unit, onLoaded: (Any) -> Unit) {
        e4.a_2.b(
            activity,
            adUnitId,
            AdRequest.Builder().m(),
            AdManagerLoadCallback(onFailed, onLoaded))
    }
}
