/*
 * Checks how pre-game ad priorities from Remote Config defaults are ordered and how AdTracker
 * spaces ads by their breaks.
 */
package app

import android.content.Context
import app.ads.AdBreakConfig
import app.ads.AdTracker
import app.ads.AdType
import app.sudoku.config.getDefaultValues
import app.sudoku.config.getPreGamePriorities
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun priorityDefaultsGiveAdTypesInPriorityOrder() {
        val config = FirebaseRemoteConfig.getInstance()
        // Map plus keeps the right-hand values, so these two override the same keys from
        // getDefaultValues.
        config.setDefaultsAsync(
            getDefaultValues() + mapOf(
                "pre_game_native_interstitial_priority" to 3,
                "pre_game_short_interstitial_priority" to 2,
            )
        )
        // Native at 3 after short at 2 shows ascending order, with the long interstitial sorting
        // ahead of both.
        assertEquals(
            listOf(AdType.LONG_INTERSTITIAL, AdType.SHORT_INTERSTITIAL, AdType.NATIVE_INTERSTITIAL),
            config.getPreGamePriorities().sortedKeysByValue().toList()
        )
        // Under the plain defaults only the long interstitial is listed.
        config.setDefaultsAsync(getDefaultValues())
        assertEquals(listOf(AdType.LONG_INTERSTITIAL), config.getPreGamePriorities().sortedKeysByValue().toList())
    }

    @Test
    fun adTrackerAllowsAnAdOnlyAfterItsBreak() {
        val minute = 60_000L
        assertTrue(AdTracker.canShow(context, AdType.LONG_INTERSTITIAL, AdBreakConfig(minute, minute)))
        AdTracker.recordAdShown(context, AdType.LONG_INTERSTITIAL)
        // Read from the results: the first break counts from the last ad of the same type, the
        // second from an ad of another type, so a minute's second break blocks a short one.
        assertFalse(AdTracker.canShow(context, AdType.LONG_INTERSTITIAL, AdBreakConfig(minute, 0)))
        assertTrue(AdTracker.canShow(context, AdType.LONG_INTERSTITIAL, AdBreakConfig(0, minute)))
        assertFalse(AdTracker.canShow(context, AdType.SHORT_INTERSTITIAL, AdBreakConfig(0, minute)))
        assertTrue(AdTracker.canShow(context, AdType.SHORT_INTERSTITIAL, AdBreakConfig(minute, 0)))
    }
}
