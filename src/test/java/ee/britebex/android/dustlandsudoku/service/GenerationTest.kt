/*
 * Runs GenerationWorker once through WorkManager and checks that it refills the puzzle pools. The
 * test empties the VERY_EASY pool and fills every other generated difficulty to 30 with quick
 * puzzles. It then sets up the start-up provider, enqueues the worker and idles the main looper
 * until the work finishes or a minute passes. Finally it expects success, exactly 30
 * sudoku_generated events, 30 stored puzzles per difficulty, and a unique solution for each puzzle
 * drained from the pools.
 */
package ee.britebex.android.dustlandsudoku.service

import android.content.Context
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.analytics.FirebaseAnalytics
import generation.difficultiesToGenerate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pool.PuzzleStore
import storage.storeSudoku
import storage.storedSudokuCount
import sudoku2.Difficulty
import sudoku2.GridGenerator
import sudoku2.GridSolver

@RunWith(RobolectricTestRunner::class)
class GenerationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun workerRefillsTheEmptiedPoolToItsStockOfUniquePuzzles() {
        // The harder levels are slow to generate: their pools are filled beforehand with quick puzzles.
        while (PuzzleStore.getPuzzle(Difficulty.VERY_EASY, context) != null) Unit
        // VERY_EASY is left out because it is the pool the worker must refill; every other pool is
        // topped up to 30 with puzzles generated at VERY_EASY.
        for (difficulty in difficultiesToGenerate() - Difficulty.VERY_EASY) {
            while (storedSudokuCount(difficulty, context) < 30) {
                storeSudoku(GridGenerator.generatePuzzle(Difficulty.VERY_EASY), difficulty, context)
            }
        }
        val events = FirebaseAnalytics.getInstance(context).events
        // The event count before the work starts, so only events logged by the worker are
        // compared.
        val logged = events.size
        // Runs the start-up initializers before WorkManager.getInstance is used.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val request = OneTimeWorkRequest.Builder(GenerationWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(request)
        val deadline = System.currentTimeMillis() + 60_000
        // Polls every 10 ms, idling the main looper so the work callbacks run, until the work is
        // finished or 60 s pass; on timeout, the assertion below fails.
        while (WorkManager.getInstance(context).getWorkInfoById(request.id).get()?.state?.isFinished != true &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(request.id).get()!!.state)
        // The 30 events match the 30 puzzles that refill VERY_EASY, since the other pools start
        // full.
        assertEquals(List(30) { "sudoku_generated" }, events.drop(logged).map { it.first })
        for (difficulty in difficultiesToGenerate()) {
            assertEquals(30, storedSudokuCount(difficulty, context))
            // Draining each pool checks that every stored puzzle has a single solution, including
            // the quick ones stored above.
            generateSequence { PuzzleStore.getPuzzle(difficulty, context) }.forEach {
                assertTrue(GridSolver.hasUniqueSolution(it.toGrid()))
            }
        }
    }
}
