package app.ads4

import android.app.Activity
import app.ads.AdType
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Loads interstitial ads ([v3.a_2]) on the UI thread.
 */
class InterstitialLoader(
    adUnitId: String,
    adType: AdType,
    analytics: FirebaseAnalytics,
    activity: Activity,
) : BaseAdLoader(adUnitId, adType, analytics, activity) {

    companion object {
        private val TAG = InterstitialLoader::class.java.simpleName
    }

    /**
     * Adapts the SDK load callback to the two lambdas expected by BaseAdLoader.
     */
    class InterstitialLoadCallback(
        private val onFailedCallback: (j3.j_2) -> Unit,
        private val onLoadedCallback: (Any) -> Unit,
    ) : v3.b_2() {

        override fun b(ad: v3.a_2) = onLoaded(ad)

        override fun a(error: j3.j_2) = onFailedCallback.invoke(error)

        private fun onLoaded(ad: v3.a_2) {
            onLoadedCallback.invoke(ad)
        }
    }
    override fun loadInternal(
        onLoaded: (Any) -> Unit,
        onFailed: (j3.j_2) -> Unit,
    ) {
        // The request is posted to the activity's UI thread, so load can be called from any thread
        // and returns before the request starts.
        activity.runOnUiThread {
            doLoad(onFailed, onLoaded)
        }
    }
    /**
     * The activity is passed as the request context, so the load is tied to this activity.
     */
    private fun doLoad(onFailed: (j3.j_2) -> Unit, onLoaded: (Any) -> Unit) {
        v3.a_2.b(
            activity,
            adUnitId,
            AdRequest.Builder().m(),
            InterstitialLoadCallback(onFailed, onLoaded)
        )
    }
}
