package app.ads4

import android.app.Activity
import app.ads.AdType
import app.util2.logAdFailedToLoad
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Base class for ad loaders: keeps the loaded ad and whether a load is in progress.
 */
abstract class BaseAdLoader(
    val adUnitId: String,
    private val adType: AdType,
    private val analytics: FirebaseAnalytics,
    val activity: Activity,
) {
    /**
     * Holds whatever the subclass passes to onLoaded. Subclasses cast it back to their own ad
     * type.
     */
    var loadedAd: Any? = null
        private set

    private var loading = false

    /**
     * The callback always runs exactly once per call: at once if loading is refused, otherwise
     * after success or failure.
     */
    fun load(callback: (() -> Unit)?) {
        if (!canLoad()) {
            callback?.invoke()
            return
        }

        loading = true

        loadInternal(
            { loadedAd ->
                this.loadedAd = loadedAd
                loading = false
                callback?.invoke()
            },
            { error ->
                loading = false
                // A failed load also clears any previous ad, so isLoaded is false afterwards.
                clearAd()
                analytics.logAdFailedToLoad(adType, error)
                callback?.invoke()
            }
        )
    }

    /**
     * Refuses while a load is running or an ad is still held. The caller must clear the ad before
     * loading again.
     */
    open fun canLoad(): Boolean = !loading && !isLoaded()
    open fun isLoaded(): Boolean = loadedAd != null

    /**
     * Starts the load; calls [onLoaded] with the loaded ad or [onFailed] with the load error.
     */
    abstract fun loadInternal(onLoaded: (Any) -> Unit, onFailed: (LoadAdError) -> Unit)
    open fun clearAd() {
        loadedAd = null
    }

    companion object {
        private val TAG = BaseAdLoader::class.java.simpleName
    }
}
