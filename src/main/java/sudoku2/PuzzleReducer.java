/*
 * Turns a complete grid into a puzzle of a target difficulty by emptying cells one at a time in a
 * chosen order. A removal is undone when another digit could take the cell with the grid still
 * solvable, or when DifficultyRater gives a positive comparison against the target band. Otherwise
 * the removal stays, and the loop ends as soon as the comparison is zero. GridSolver's static call
 * counter serves as the work budget and is reset before and after the loop.
 */
package sudoku2;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import grid.GridIndex;
import grid.SudokuGrid;

public abstract class PuzzleReducer {
    /**
     * Returns 0 for each of the six listed difficulties, and cellOrderFor maps 0 to a random
     * order. Any other value, such as TOO_HARD, throws.
     */
    private static int validateDifficulty(Difficulty difficulty) {
        switch (difficulty) {
            case NONE:
            case VERY_EASY:
            case EASY:
            case MEDIUM:
            case HARD:
            case VERY_HARD:
                return 0;
            default:
                throw new InvalidParameterException(
                        "No such difficulty (" + difficulty + ").");
        }
    }

    public static SudokuGrid reducePuzzle(SudokuGrid solution, Difficulty difficulty) {
        int comparison;
        boolean done = false;
        SudokuGrid puzzle;
        Integer cellKey;
        Integer oldValue;
        Queue<Integer> reductionSequence;
        if (!solution.isComplete())
            throw new InvalidParameterException(
                    "Given sudoku is not solved.");
        puzzle = solution.copy();
        reductionSequence = cellOrderFor(validateDifficulty(difficulty));
        cellKey = reductionSequence.poll();
        GridSolver.resetCallCount();
        // Stop once the solver has spent its search budget
        while (cellKey != null && GridSolver.getCallCount() < 100000) {
            oldValue = puzzle.get(cellKey);
            puzzle.set(0, cellKey);
            // If another digit also fits with a solution remaining, emptying this cell would allow
            // a second solution, so its value goes back.
            if (hasAlternativeValue(oldValue, cellKey, puzzle)) {
                puzzle.set(oldValue, cellKey);
                cellKey = reductionSequence.poll();
                continue;
            }
            // For MEDIUM, the comparison reaches zero once 33 to 35 cells are given and the
            // technique rating is MEDIUM. A negative result keeps the cell empty and moves on; a
            // positive one restores it.
            comparison = DifficultyRater.compareDifficulty(puzzle, difficulty);
            if (comparison > 0) {
                puzzle.set(oldValue, cellKey);
                cellKey = reductionSequence.poll();
                continue;
            }
            if (comparison == 0) {
                done = true;
                break;
            }
            cellKey = reductionSequence.poll();
        }
        GridSolver.resetCallCount();
        if (done)
            return puzzle;
        // null when the queue or the call budget runs out before the band is reached;
        // generatePuzzle then tries again.
        return null;
    }

    /**
     * Each candidate digit is written, checked with isValidPlacement and then cleared, stopping at
     * the first digit that works. The cell is left null, not 0, and GridSolver treats both as
     * empty.
     */
    private static boolean hasAlternativeValue(int oldValue, int cellKey, SudokuGrid puzzle) {
        boolean valid = false;
        for (int value = 1; value <= 9 && !valid; value++) {
            if (value == oldValue)
                continue;
            puzzle.set(value, cellKey);
            valid = GridSolver.isValidPlacement(puzzle, cellKey);
            puzzle.set(null, cellKey);
        }
        return valid;
    }

    private static List<Integer> allCellIndices() {
        List<Integer> indices;
        indices = new ArrayList<>();
        for (int i = 0; i < 81; i++)
            indices.add(i);
        return indices;
    }

    private static int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min + 1));
    }

    /**
     * Row 0 runs from column 0 to 8, row 1 from column 8 to 0, and so on, alternating by row.
     */
    private static Queue<Integer> snakeCellOrder() {
        Queue<Integer> sequence = new LinkedList<>();
        for (int row = 0; row < 9; row++) {
            if (row % 2 == 0)
                for (int col = 0; col < 9; col++)
                    sequence.add(GridIndex.indexOf(row, col));
            else
                for (int col = 8; col >= 0; col--)
                    sequence.add(GridIndex.indexOf(row, col));
        }
        return sequence;
    }

    private static Queue<Integer> alternatingCellOrder() {
        Queue<Integer> sequence = new LinkedList<>();
        // Even indices 0 to 80 (41 cells) come first, then odd ones 79 down to 1 (40 cells),
        // making 81 in all.
        for (int i = 0; i <= 80; i += 2) sequence.add(i);
        for (int i = 79; i > 0; i -= 2) sequence.add(i);
        return sequence;
    }

    private static Queue<Integer> linearCellOrder() {
        Queue<Integer> order = new LinkedList<>();
        List<Integer> cells = allCellIndices();
        for (Integer cell : cells)
            order.add(cell);
        return order;
    }

    /**
     * Draws indices without replacement, so each of the 81 appears exactly once.
     */
    private static Queue<Integer> randomCellOrder() {
        Queue<Integer> order;
        List<Integer> pool;
        order = new LinkedList<>();
        pool = allCellIndices();
        while (!pool.isEmpty())
            order.add(pool.remove(randomBetween(0, pool.size() - 1)));
        return order;
    }

    private static Queue<Integer> cellOrderFor(int sequenceType) {
        switch (sequenceType) {
            case 0:
                return randomCellOrder();
            case 1:
                return alternatingCellOrder();
            case 2:
                return snakeCellOrder();
            case 3:
                return linearCellOrder();
            default:
                break;
        }
        throw new InvalidParameterException("No such sequence.");
    }
}
