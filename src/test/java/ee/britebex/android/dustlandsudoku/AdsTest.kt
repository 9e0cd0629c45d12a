/*
 * Checks how ad placements behave when no ad loads. Each test starts the app, turns ads on through
 * remote config defaults, and compares the analytics events whose names begin with "ad_" against
 * the expected failure for that placement. adEventsOf clears the shared event list before running
 * its action, so each assertion sees only the events from that action. The last test first writes
 * a remove_ads entry into encrypted preferences and then expects no ad event at all, across a new
 * game and a return from the background.
 */
package ee.britebex.android.dustlandsudoku

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.BillingServicesTest.FakeKeyStoreProvider
import app.sudoku.config.getDefaultValues
import app.util2.getLastClosedTimestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.security.Security

/** No ad ever loads through the Mobile Ads stand-in, so every placement goes on without one. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Shared list of logged analytics events, each a pair of event name and optional Bundle;
     * events from earlier steps stay in it until adEventsOf clears it.
     */
    private val events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events

    /**
     * Keeps only the events named with the ad_ prefix and pairs each name with the bundle's
     * ad_type string, or null when there is no bundle, e.g. ("ad_failed_to_load", "APP_OPEN").
     */
    private fun adEvents() = events.filter { it.first.startsWith("ad_") }.map { it.first to it.second?.getString("ad_type") }

    /** The ad events logged while [action] runs. */
    private fun adEventsOf(action: () -> Unit): List<Pair<String, String?>> {
        // Clearing first drops the events logged by earlier steps, such as the app start, so they
        // cannot show up in the expected list.
        events.clear()
        action()
        return adEvents()
    }

    /** Starts the app, then turns on a pre-game ad before every new game and app-open ads. */
    private fun startWithAds() = startApp().also {
        // The two flags are added to getDefaultValues with Map plus, so they replace any default
        // of the same key.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            getDefaultValues() + ("show_pre_game_ad_every_time" to true) + ("is_using_app_open_ads" to true)
        )
    }

    private fun startNewGame(app: ActivityController<SudokuHostActivity>) {
        app.get().click(R.id.main_start_game_button)
        // The board view being found proves the game screen opened even though the pre-game ad
        // failed to load.
        assertNotNull(app.get().findViewById(R.id.sudoku_board_view))
    }

    /** The app goes to the background and comes back. */
    private fun leaveAndReturn(app: ActivityController<SudokuHostActivity>) {
        // Pause then stop, and then start then resume, follows the lifecycle order of leaving for
        // the background and coming back; idleUi lets the posted work run.
        app.pause().stop()
        app.start().resume()
        idleUi()
    }

    @Test
    fun aNewGameWithAnAdPickedOpensAlthoughNoAdLoadsAndTheFailureIsLogged() {
        val app = startWithAds()
        // Exactly one failed load is expected, of type LONG_INTERSTITIAL, and no other ad event.
        assertEquals(listOf("ad_failed_to_load" to "LONG_INTERSTITIAL"), adEventsOf { startNewGame(app) })
        stopApp(app)
    }

    @Test
    fun returningWithinTheHourAsksForAnAppOpenAdAndGoesOnWithoutOne() {
        val app = startWithAds()
        assertEquals(listOf("ad_failed_to_load" to "APP_OPEN"), adEventsOf { leaveAndReturn(app) })
        // The stored last-closed time must lie within the past hour, 3,600,000 ms, which is the
        // window this test relies on.
        assertTrue(System.currentTimeMillis() - app.get().getLastClosedTimestamp() < 3_600_000)
        app.get().click(R.id.settings_button)
        // The settings screen opening afterwards shows that the UI still responds after the failed
        // app-open ad.
        assertNotNull(app.get().findViewById(R.id.settings_controls_button))
        stopApp(app)
    }

    @Test
    fun withRemoveAdsOwnedNoAdIsAskedFor() {
        // EncryptedSharedPreferences needs an AndroidKeyStore provider; one is registered only
        // when none is present, so repeated runs in one JVM do not add it twice.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeKeyStoreProvider())
        // The "cache" entry of "bln" holds a timestamp and the owned product id, separated by a
        // comma; commit writes it before the app starts.
        EncryptedSharedPreferences.create(
            "bln", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), RuntimeEnvironment.getApplication(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ).edit().putString("cache", "${System.currentTimeMillis()},remove_ads").commit()
        // The app start is inside the action, so any ad event from the start, the new game or the
        // return counts, and the list must be empty.
        assertEquals(emptyList<Any>(), adEventsOf {
            val app = startWithAds()
            startNewGame(app)
            leaveAndReturn(app)
            stopApp(app)
        })
    }
}
