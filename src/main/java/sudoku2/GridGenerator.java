/*
 * Produces a puzzle for a difficulty: it fills a random complete grid by backtracking, then hands
 * it to PuzzleReducer until a reduction with exactly one solution comes back. Each complete grid
 * gets up to ten reduction attempts. If none qualifies, a new grid is generated and the search
 * repeats.
 */
package sudoku2;

import java.util.LinkedList;
import java.util.List;
import grid.SudokuGrid;

public abstract class GridGenerator {
    private static int randomBetween(int min, int max) {
        // Gives an int from min to max inclusive. With min 0 and max 8, Math.random (below 1)
        // times 9 truncates to 0 through 8.
        return min + (int) (Math.random() * (max - min + 1));
    }

    public static sudoku.model.Sudoku generatePuzzle(Difficulty difficulty) {
        SudokuGrid solution;
        SudokuGrid puzzle = null;
        sudoku.model.Sudoku gridWithCandidates = null;
        while (gridWithCandidates == null) {
            solution = generateGrid();
            for (int i = 0; i < 10; i++) {
                puzzle = PuzzleReducer.reducePuzzle(solution, difficulty);
                if (puzzle != null && GridSolver.hasUniqueSolution(puzzle))
                    break;
                // Clearing here keeps a rejected last attempt from reaching the model when all ten
                // tries fail.
                puzzle = null;
            }
            if (puzzle != null) {
                gridWithCandidates = sudoku.model.Sudoku.fromPuzzleAndSolution(puzzle, solution, difficulty);
            }
        }
        return gridWithCandidates;
    }

    public static SudokuGrid generateGrid() {
        return fillFrom(new SudokuGrid(), 0);
    }

    private static List<Integer> digitPool() {
        List<Integer> pool;
        pool = new LinkedList<>();
        // The digits go in in order 1 to 9; the randomness comes from pickRandomDigit.
        for (int i = 1; i <= 9; i++) pool.add(i);
        return pool;
    }

    private static int pickRandomDigit(List<Integer> pool) {
        return pool.remove(randomBetween(0, pool.size() - 1));
    }

    /**
     * Fills cells in index order, changing grid in place. The validity check on entry tests the
     * digit the caller just placed. pickRandomDigit removes each digit it returns, so a digit is
     * tried at most once per cell. When all nine fail, the cell is set back to null so the
     * caller's next digit sees it empty.
     */
    private static SudokuGrid fillFrom(SudokuGrid grid, int cellIdx) {
        SudokuGrid result;
        if (!grid.isValid())
            return null;
        if (cellIdx >= 81)
            return grid;
        List<Integer> candidates = digitPool();
        do {
            grid.set(pickRandomDigit(candidates), cellIdx);
        } while ((result = fillFrom(grid, cellIdx + 1)) == null && !candidates.isEmpty());
        if (result == null)
            grid.set(null, cellIdx);
        return result;
    }
}
