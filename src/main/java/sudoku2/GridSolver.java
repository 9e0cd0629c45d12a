/*
 * Solves a 9x9 grid by backtracking and by running SudokuSolver strategies on a candidate model.
 * The backtracking searches pop one empty cell per level from a stack and write each digit 1 to 9
 * into the grid in place. The next level checks that digit through isCellOpen, and a failed branch
 * clears the cell and pushes it back. The strategy methods build a model from the grid and run box
 * placements, candidates, locked candidates and basic or subset strategies on it. Each search
 * level that passes its check adds one to the static callCount, which callers reset and read as a
 * work budget.
 */
package sudoku2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import grid.SudokuGrid;
import errors.AlreadySolvedException;
import errors.InvalidGridException;
import errors.MultipleSolutionsException;
import errors.NoSolutionException;

public abstract class GridSolver {
    // Number of backtracking steps taken since the last reset
    private static int callCount;

    private static final int[] digits = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};

    public static int getCallCount() {
        return callCount;
    }

    /**
     * Both null and 0 count as empty. Cells are pushed in ascending order, so the highest empty
     * index is filled first: empty cells 3, 10 and 80 are tried 80, then 10, then 3.
     */
    private static Stack<Integer> emptyCellStack(SudokuGrid data) {
        Stack<Integer> emptyCells = new Stack<>();
        for (int cellIndex = 0; cellIndex < 81; cellIndex++) {
            Integer value = data.get(cellIndex);
            if (value == null || value == 0)
                emptyCells.add(cellIndex);
        }
        return emptyCells;
    }

    public static SudokuGrid solve(SudokuGrid data) throws InvalidGridException, MultipleSolutionsException, NoSolutionException {
        List<SudokuGrid> solutions;
        SudokuGrid workingGrid;
        if (!data.isValid())
            throw new InvalidGridException();
        workingGrid = data.copy();
        solutions = new ArrayList<>();
        // -1 makes the first level check the whole grid. collectUniqueSolutions throws
        // MultipleSolutionsException as soon as a second solution appears, so a returned grid is
        // the only one.
        collectUniqueSolutions(workingGrid, solutions, -1, emptyCellStack(workingGrid));
        if (solutions.isEmpty())
            throw new NoSolutionException();
        return solutions.get(0);
    }

    public static SudokuGrid solveUnique(SudokuGrid data) throws AlreadySolvedException, InvalidGridException, MultipleSolutionsException, NoSolutionException {
        if (!data.isValid())
            throw new InvalidGridException();
        if (data.isComplete())
            throw new AlreadySolvedException();
        // The techniques fill what they can before backtracking, which leaves fewer empty cells to
        // search.
        return solve(applyTechniques(data));
    }

    public static List<SudokuGrid> findAllSolutions(SudokuGrid data) {
        List<SudokuGrid> solutions;
        // A complete grid is returned as a one-element, fixed-size list without a validity check.
        // Otherwise an invalid grid yields an empty list, because the first level rejects it.
        if (data.isComplete())
            return Arrays.asList(data);
        solutions = new ArrayList<>();
        collectSolutions(data, solutions, -1, emptyCellStack(data));
        return solutions;
    }

    public static boolean hasUniqueSolution(SudokuGrid data) {
        if (data == null)
            return false;
        // Counts every solution, so a grid with many solutions is searched to the end rather than
        // stopping at the second.
        return findAllSolutions(data).size() == 1;
    }

    public static boolean isSolvable(SudokuGrid data) {
        return isSolvableFrom(data, -1);
    }

    public static boolean isSolvableFrom(SudokuGrid data, int cellKey) {
        if (data.isComplete())
            return true;
        return searchSolution(data, cellKey, emptyCellStack(data));
    }

    /**
     * True when the grid has no conflict at cellKey and still has at least one solution.
     * Strategies run first, and backtracking runs only on what they leave.
     */
    public static boolean isValidPlacement(SudokuGrid data, int cellKey) {
        if (!isCellOpen(data, cellKey))
            return false;
        sudoku.model.Sudoku gridWithCandidates = sudoku.model.Sudoku.fromGrid(data, null);
        SudokuSolver.applyBoxPlacements(gridWithCandidates);
        if (gridWithCandidates.isComplete())
            return true;
        SudokuSolver.initCandidates(gridWithCandidates);
        boolean changed;
        do {
            changed = SudokuSolver.applyLockedCandidates(gridWithCandidates);
            if (SudokuSolver.applyBasicStrategies(gridWithCandidates))
                changed = true;
        } while (changed);
        if (gridWithCandidates.isComplete())
            return true;
        return isSolvable(gridWithCandidates.toGrid());
    }

    private static boolean isCellOpen(SudokuGrid data, int cellKey) {
        // -1 checks the whole grid; any other value checks only that cell.
        return cellKey != -1 ? data.isValidAt(cellKey) : data.isValid();
    }

    public static Integer findNextCell(SudokuGrid data) {
        Integer cellKey = findTechniqueCell(data);
        return cellKey != null ? cellKey : pickRandomEmptyCell(data);
    }

    /**
     * Tries stronger techniques in turn and returns the first cell one of them can fill. The order
     * is: a placement on the model before candidates exist, a single once candidates are set, a
     * single after each locked-candidates pass, then a single after each pass of subsets and
     * locked candidates. Returns null for an invalid or complete grid, or when every stage stops
     * changing without producing a cell.
     */
    private static Integer findTechniqueCell(SudokuGrid data) {
        Integer nextIndex;
        boolean changedBySubsets;
        if (!data.isValid())
            return null;
        if (data.isComplete())
            return null;
        sudoku.model.Sudoku gridWithCandidates = sudoku.model.Sudoku.fromGrid(data, null);
        nextIndex = SudokuSolver.findRandomPlacement(gridWithCandidates);
        if (nextIndex != null)
            return nextIndex;
        SudokuSolver.initCandidates(gridWithCandidates);
        nextIndex = SudokuSolver.findAnySingle(gridWithCandidates);
        if (nextIndex != null)
            return nextIndex;
        boolean changed;
        do {
            changed = SudokuSolver.applyLockedCandidates(gridWithCandidates);
            nextIndex = SudokuSolver.findAnySingle(gridWithCandidates);
            if (nextIndex != null)
                return nextIndex;
        } while (changed);
        do {
            changedBySubsets = SudokuSolver.applySubsetsOfThree(gridWithCandidates);
            if (SudokuSolver.applySubsetsOfTwo(gridWithCandidates))
                changedBySubsets = true;
            if (SudokuSolver.applyLockedCandidates(gridWithCandidates))
                changedBySubsets = true;
            nextIndex = SudokuSolver.findAnySingle(gridWithCandidates);
            if (nextIndex != null)
                return nextIndex;
        } while (changedBySubsets);
        return null;
    }

    private static Integer pickRandomEmptyCell(SudokuGrid data) {
        Set<Integer> emptyCells;
        if (!data.isValid())
            return null;
        if (data.isComplete())
            return null;
        emptyCells = new HashSet<>();
        for (int cellIndex = 0; cellIndex < 81; cellIndex++) {
            Integer value = data.get(cellIndex);
            if (value == null || value == 0)
                emptyCells.add(cellIndex);
        }
        if (emptyCells.isEmpty())
            return null;
        // The index runs from 0 to size minus 1, so each empty cell is equally likely to be
        // picked.
        return (Integer) emptyCells.toArray()[new Random().nextInt(emptyCells.size())];
    }

    /**
     * A pop on an empty stack means every empty cell holds a digit that passed isCellOpen, so the
     * EmptyStackException branch records a copy as a solution. After all nine digits, the cell is
     * restored to null, not 0, and returned to the stack for the caller's next digit.
     */
    private static void collectSolutions(SudokuGrid data, List<SudokuGrid> solutions, int cellKey, Stack<Integer> stack) {
        if (!isCellOpen(data, cellKey))
            return;
        callCount++;
        try {
            Integer nextCellKey = stack.pop();
            for (int digit : digits) {
                data.set(digit, nextCellKey);
                collectSolutions(data, solutions, nextCellKey, stack);
            }
            data.set(null, nextCellKey);
            stack.add(nextCellKey);
        } catch (EmptyStackException e) {
            solutions.add(data.copy());
        }
    }

    /**
     * Stops at the first solution. On success the cell is still cleared on the way back, so the
     * grid ends with those cells null, but the popped cells are not pushed back.
     */
    private static boolean searchSolution(SudokuGrid data, int cellKey, Stack<Integer> stack) {
        if (!isCellOpen(data, cellKey))
            return false;
        callCount++;
        try {
            Integer nextCellKey = stack.pop();
            for (int digit : digits) {
                data.set(digit, nextCellKey);
                if (searchSolution(data, nextCellKey, stack)) {
                    data.set(null, nextCellKey);
                    return true;
                }
            }
            data.set(null, nextCellKey);
            stack.add(nextCellKey);
            return false;
        } catch (EmptyStackException e) {
            return true;
        }
    }

    /**
     * Walks the grid the same way as collectSolutions but tests for an empty stack explicitly. The
     * exception leaves the unwinding levels without clearing their cells, which is why solve
     * passes its working grid here.
     */
    private static void collectUniqueSolutions(SudokuGrid data, List<SudokuGrid> solutions, int cellKey, Stack<Integer> stack) throws MultipleSolutionsException {
        if (!isCellOpen(data, cellKey))
            return;
        callCount++;
        if (stack.isEmpty())
            if (solutions.isEmpty())
                solutions.add(data.copy());
            else
                throw new MultipleSolutionsException();
        else {
            Integer nextCellKey = stack.pop();
            for (int digit : digits) {
                data.set(digit, nextCellKey);
                collectUniqueSolutions(data, solutions, nextCellKey, stack);
            }
            data.set(null, nextCellKey);
            stack.add(nextCellKey);
        }
    }

    public static void resetCallCount() {
        callCount = 0;
    }

    /**
     * Returns the model's grid after box placements alone, or, if those do not complete it, after
     * locked candidates and basic strategies repeat until neither changes anything. The result may
     * still have empty cells.
     */
    public static SudokuGrid applyTechniques(SudokuGrid puzzle) {
        sudoku.model.Sudoku gridWithCandidates = sudoku.model.Sudoku.fromGrid(puzzle, null);
        SudokuSolver.applyBoxPlacements(gridWithCandidates);
        if (gridWithCandidates.isComplete())
            return gridWithCandidates.toGrid();
        SudokuSolver.initCandidates(gridWithCandidates);
        boolean changed;
        do {
            changed = SudokuSolver.applyLockedCandidates(gridWithCandidates);
            if (SudokuSolver.applyBasicStrategies(gridWithCandidates))
                changed = true;
        } while (changed);
        return gridWithCandidates.toGrid();
    }
}
