package generation

import sudoku2.Difficulty
import sudoku2.PuzzleKind

/**
 * The difficulties GenerationWorker keeps stocked in the puzzle pool: the regular ones, VERY_EASY
 * to VERY_HARD, which are the pool's difficulties 0 to 4.
 */
fun difficultiesToGenerate(): List<Difficulty> = Difficulty.values().filter { it.kind == PuzzleKind.REGULAR }
