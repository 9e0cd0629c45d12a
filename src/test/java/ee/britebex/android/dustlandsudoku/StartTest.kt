package ee.britebex.android.dustlandsudoku

import android.view.View
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does, with a WorkManager whose workers never run, so the pool
 * generation that the start queues stays queued. Tests that start the app call this, then
 * idleUi(), and stopApp() when done.
 */
fun startApp(): ActivityController<SudokuHostActivity> {
    val config = Configuration.Builder().setExecutor {}.build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), config))
    return Robolectric.buildActivity(SudokuHostActivity::class.java).setup().also { idleUi() }
}

/** Runs the screens' animations and posted work. */
fun idleUi() = ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

fun stopApp(app: ActivityController<SudokuHostActivity>) {
    app.pause().stop().destroy()
    WorkManagerImpl.setDelegate(null)
}

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = startApp()
    private val activity = app.get()

    @After
    fun stop() = stopApp(app)

    @Test
    fun startsIntoTheMainMenuWhoseButtonsOpenTheirScreensAndBackReturnsToIt() {
        val work = WorkManagerImpl.getInstance()!!.getWorkInfosForUniqueWork("sudoku_generation_work").get()
        assertFalse(work.single().state.isFinished)
        val selector = { activity.findViewById<SwipeSelectorView>(R.id.difficulty_selector) }
        assertEquals(listOf("Beginner", "Easy", "Medium", "Hard", "Extreme", "Custom"), selector().labels)
        for (id in listOf(R.id.difficulty_selector, R.id.main_start_game_button, R.id.settings_button)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }

        val opens = listOf(
            R.id.settings_button to R.id.settings_controls_button,
            R.id.shop_button to R.id.restore_button,
            R.id.leaderboard_button to R.id.leaderboard_difficulty_selector,
            R.id.library_button to R.id.custom_sudoku_list,
            R.id.info_button to R.id.info_text,
        )
        for ((button, shown) in opens) {
            if (button == R.id.library_button) selector().animateSelection(5)
            activity.findViewById<View>(button).performClick()
            idleUi()
            assertNotNull(activity.findViewById(shown))
            activity.onBackPressedDispatcher.onBackPressed()
            idleUi()
            assertNull(activity.findViewById(shown))
            assertEquals(View.VISIBLE, activity.findViewById<View>(button).visibility)
        }
    }
}
