/*
 * Background WorkManager job that tops up the stock of pre-generated puzzles. It repeatedly picks
 * the difficulty with the fewest stored puzzles, generates one, logs how long that took and stores
 * it. It stops once every difficulty from difficultiesToGenerate reports at least 30 stored, or
 * when no difficulty is selected.
 */
package ee.britebex.android.dustlandsudoku.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.analytics.FirebaseAnalytics
import app.sudoku.config.logSudokuGenerated
import generation.difficultiesToGenerate
import storage.storeSudoku
import storage.storedSudokuCount
import sudoku2.Difficulty
import sudoku2.GridGenerator

class GenerationWorker(
    private val context: Context,
    parameters: WorkerParameters
) : Worker(context, parameters) {
    private var analytics: FirebaseAnalytics? = null


    /**
     * The strict < keeps the first difficulty on a tie, so counts 12, 5 and 5 select the second
     * one. An empty list returns NONE.
     */
    private fun selectNextDifficulty(): Difficulty {
        var fewest = Int.MAX_VALUE
        var selected = Difficulty.NONE
        difficultiesToGenerate().forEach {
            val storedCount = storedSudokuCount(it, context)

            if (storedCount < fewest) {
                fewest = storedCount
                selected = it
            }
        }
        return selected
    }

    override fun doWork(): Result {
        // If the difficulty list is empty, all() is true and the loop never runs.
        while (!isGenerationComplete()) {
            initAnalytics()
            // find the difficulty with the shortest supply of generated sudokus
            val difficulty = selectNextDifficulty()

            // NONE means that no difficulty was picked, so the loop stops instead of generating.
            if (difficulty == Difficulty.NONE) {
                break
            }

            val startTime = System.currentTimeMillis()
            val generatedSudoku = GridGenerator.generatePuzzle(difficulty)
            // Measure the time taken for generation
            val endTime = System.currentTimeMillis()
            val timeTaken = endTime - startTime
            // Log the event to Firebase Analytics
            analytics?.logSudokuGenerated(difficulty, timeTaken)

            // store
            storeSudoku(generatedSudoku, difficulty, context)
        }
        return Result.success()
    }

    private fun isGenerationComplete(): Boolean {
        return difficultiesToGenerate().all { hasEnoughSudokus(it) }
    }

    private fun hasEnoughSudokus(difficulty: Difficulty): Boolean {
        return storedSudokuCount(difficulty, context) >= 30
    }


    /**
     * The instance is fetched on the first pass and reused on later iterations.
     */
    private fun initAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context)
        }
    }

}
