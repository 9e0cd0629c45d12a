/*
 * Exercises four screens reached from the main menu and checks both their UI and the stores behind
 * them. The app is held in a var so that a test can stop it and start a new one midway, which
 * checks that a choice survives the restart. activity is a getter, so it always reads the current
 * controller. The leaderboard test inserts a time straight into SudokuTimeStore, the settings test
 * saves an unfinished game between runs, and the shop test goes through the activity's billing
 * client, which owns nothing here.
 */
package ee.britebex.android.dustlandsudoku

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.settings.getBoolean
import app.theme2.getFreeThemes
import app.theme2.getPremiumThemes
import ee.britebex.android.ui.settingitem.SwitchSettingItem
import ee.britebex.android.view.adview.TextAdView
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.switchview.ThemeableSwitch
import ee.britebex.android.view.themeselector.ThemeSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sudoku.UnfinishedSudoku
import sudoku.saveUnfinishedSudoku
import sudoku.time.SudokuTime
import sudoku.time.SudokuTimeStore
import sudoku2.Difficulty

/** The leaderboard, settings, shop and theme chooser, each reached from the main menu. */
@RunWith(RobolectricTestRunner::class)
class MenusTest {
    /**
     * Reassigned by the tests that restart the app; stop then closes whichever instance is
     * current.
     */
    private var app = startApp()
    private val activity get() = app.get()

    @After
    fun stop() = stopApp(app)

    @Test
    fun aStoredTimeIsListedUnderItsDifficultyAndGoneAfterDelete() {
        // 83,000 ms is one minute and 23 seconds, which is shown below as "1M 23S"; all three
        // assist flags are on, matching the query at the end.
        SudokuTimeStore.insert(SudokuTime(Difficulty.HARD, 1L, 83_000L).apply {
            digitHighlightEnabled = true; remainingDigitCountEnabled = true; automaticPencilRemovalEnabled = true
        }, activity)
        activity.click(R.id.leaderboard_button)
        val list = activity.findViewById<ListView>(R.id.leaderboard_activity_list_view)
        // Footer rows are subtracted, so only the listed times are counted.
        val rows = { list.adapter.count - list.footerViewsCount }
        // The HARD time is not listed until index 3, Hard, is chosen on the selector.
        assertEquals(0, rows())
        activity.findViewById<SwipeSelectorView>(R.id.leaderboard_difficulty_selector).animateSelection(3)
        idleUi()
        assertEquals(1, rows())
        // Only times kept with the same assists and validation are listed.
        for (filter in listOf(listOf(R.id.validation_indicator_container),
            listOf(R.id.assist_indicator_container, R.id.highlight_digit_container, R.id.leaderboard_assists_prompt_apply))) {
            filter.forEach(activity::click)
            assertEquals(0, rows())
            filter.forEach(activity::click)
            assertEquals(1, rows())
        }
        // Row 0 is built from the adapter to read its time and to press its delete control.
        val row = list.adapter.getView(0, null, list)
        assertEquals("1M 23S", row.findViewById<TextView>(R.id.leaderboard_element_time).text.toString())
        row.findViewById<View>(R.id.leaderboard_element_delete).performClick()
        idleUi()
        // Confirms the deletion in the dialog.
        activity.click(R.id.positive_button)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.leaderboard_no_times_text).visibility)
        // The query's arguments match the stored time: HARD with the three assists on and the last
        // flag false.
        assertTrue(SudokuTimeStore.query(sudoku.time.SudokuTimeArgs(Difficulty.HARD, true, true, true, false), activity).isEmpty())
    }

    @Test
    fun aSwitchTurnedOffStaysOffAfterARestartAndTheGameFollowsIt() {
        activity.click(R.id.settings_button)
        activity.click(R.id.settings_gameplay_button)
        val timer = { activity.findViewById<SwitchSettingItem>(R.id.time_counter_setting_item).findViewById<ThemeableSwitch>(R.id.switch_view) }
        // Calls onToggled(false) on the switch directly, as a user toggle would be delivered.
        timer().onToggled(false)
        stopApp(app)
        // Saving a game while the app is stopped gives main_resume_game_button a game to resume
        // after the restart.
        saveUnfinishedSudoku(activity, UnfinishedSudoku(puzzleWithBlanks(setOf(0, 1, 2), Difficulty.VERY_EASY), 5000L))
        app = startApp()
        activity.click(R.id.settings_button)
        activity.click(R.id.settings_gameplay_button)
        // The switch value stored before the restart is read back as off.
        assertFalse(getBoolean(R.string.settings_time_counter, activity))
        activity.back()
        activity.back()
        activity.click(R.id.main_resume_game_button)
        assertNotNull(activity.findViewById(R.id.sudoku_board_view))
        // The game follows the setting by leaving the counter INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.time_counter).visibility)
    }

    @Test
    fun theShopOwnsNothingAndABuyAttemptLeavesItSo() {
        val billing = activity.billingClient
        // A purchase is launched and idled before any check; the later asserts show that it leaves
        // nothing owned.
        billing.launchPurchase("remove_ads", activity)
        idleUi()
        // The main menu's first text ad offers removing ads and opens the shop.
        val ad = activity.findViewById<TextAdView>(R.id.ad_view)
        assertEquals(activity.getString(R.string.remove_ads_text_ad_text), ad.getText())
        ad.onAdClicked()
        idleUi()
        // A lambda, so each assert looks the view up in the current tree.
        val message = { activity.findViewById<TextView>(R.id.message) }
        assertEquals(activity.getString(R.string.products_unavailable), message().text.toString())
        assertTrue(activity.findViewById<View>(R.id.restore_button).isShown)
        activity.click(R.id.restore_button)
        // Restore is clicked, yet neither product becomes owned.
        for (sku in listOf("remove_ads", "amoled_themes")) assertFalse(billing.isOwned(sku))
        assertEquals(View.VISIBLE, message().visibility)
        // No product rows are added to items_layout.
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.items_layout).childCount)
    }

    @Test
    fun choosingAFreeThemeChangesAndKeepsItAndPremiumThemesAreNotOffered() {
        activity.click(R.id.settings_button)
        val chooser = activity.findViewById<ThemeSelector>(R.id.theme_selector)
        // filterNotNull drops null entries before the names are compared in order.
        val free = getFreeThemes(activity).filterNotNull()
        assertEquals(free.map { it.name }, chooser.themeChoice.map { it.name })
        assertTrue(getPremiumThemes(activity).filterNotNull().none { p -> chooser.themeChoice.any { it.name == p.name } })
        // Page 2 is the third free theme; selecting it makes it the app theme at once.
        chooser.onPageSelected(2)
        idleUi()
        assertEquals(free[2].id, activity.appTheme.id)
        stopApp(app)
        // After the restart the same theme id is read back, so the choice was stored.
        app = startApp()
        assertEquals(free[2].id, activity.appTheme.id)
    }
}
