/*
 * Maps stored settings and difficulty values to resources, loads the fixed puzzle shown on the
 * layout settings screen, names new custom games and queues background puzzle generation. The
 * private difficulties list is shared state: getSelectedDifficulty treats the stored selector
 * integer as a position in it, and getDifficulties exposes the same list.
 */
package app.sudoku.util

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.data.getCustomSudokuCount
import app.game.ui.SudokuGameFragment
import app.prefs.readInt
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.service.GenerationWorker
import sudoku.model.Sudoku
import sudoku2.Difficulty
import sudoku2.GridGenerator

fun Context.getMinesweeperPackage(): String {
    return getString(R.string.minesweeper_package)
}

fun getDifficulties(): List<Difficulty> {
    return difficulties
}

fun Context.loadLayoutSettingsSudoku(): SudokuGameFragment.PuzzleState {
    // If the resource string cannot be parsed, a freshly generated very easy puzzle is used
    // instead, so the screen still has a board.
    val sudoku = try {
        Sudoku.parse(getString(R.string.layout_settings_sudoku))
    } catch (e: Exception) {
        GridGenerator.generatePuzzle(Difficulty.VERY_EASY)
    }
    return SudokuGameFragment.PuzzleState(sudoku!!)
}

/**
 * Look up the selected difficulty from the stored settings
 * and return one of the known difficulties.
 */
fun getSelectedDifficulty(context: Context): Difficulty {
    val value = readInt(R.string.selector_difficulty, context)

    // A stored value outside 0..5, such as -1 or 6, falls back to VERY_EASY instead of throwing.
    return if (value < 0 || value >= difficulties.size) {
        Difficulty.VERY_EASY
    } else {
        difficulties[value]
    }
}

fun Context.getSolitairePackage(): String {
    return getString(R.string.solitaire_package)
}

/**
 * Return the user-readable title of the given difficulty.
 */
fun Difficulty.getDifficultyName(context: Context): String {
    val resources = context.resources
    return when (this) {
        Difficulty.NONE -> resources.getString(R.string.difficulty_none)
        Difficulty.VERY_EASY -> resources.getString(R.string.difficulty_beginner)
        Difficulty.EASY -> resources.getString(R.string.difficulty_easy)
        Difficulty.MEDIUM -> resources.getString(R.string.difficulty_medium)
        Difficulty.HARD -> resources.getString(R.string.difficulty_hard)
        Difficulty.VERY_HARD -> resources.getString(R.string.difficulty_extreme)
        Difficulty.CUSTOM -> resources.getString(R.string.difficulty_custom)
        else -> throw IllegalArgumentException("No such difficulty.")
    }
}

/**
 * Count how many custom puzzles have been generated and give the next one a
 * name.
 */
fun getNewGameTitle(context: Context): String {
    // The count is of existing custom puzzles, so with 3 stored the next title is "Sudoku #4".
    val number = context.getCustomSudokuCount() + 1
    return "Sudoku #$number"
}

/**
 * Enqueue the work manager to generate a puzzle.
 */
fun enqueueGeneration(context: Context) {
    val request =
        OneTimeWorkRequest.Builder(GenerationWorker::class.java)
            .build()

    // APPEND queues this request after any pending work with the same unique name, so generation
    // requests run one after another instead of replacing each other.
    WorkManager
        .getInstance(context)
        .enqueueUniqueWork("sudoku_generation_work", ExistingWorkPolicy.APPEND, request)
}

/**
 * List position is the stored selector value: 0 is VERY_EASY and 5 is CUSTOM. NONE is not listed,
 * so it can never be selected.
 */
private val difficulties = listOf(
    Difficulty.VERY_EASY,
    Difficulty.EASY,
    Difficulty.MEDIUM,
    Difficulty.HARD,
    Difficulty.VERY_HARD,
    Difficulty.CUSTOM)

