/*
 * JUnit tests for the sudoku engine's generator, solver, board model and difficulty rater. They
 * use a fixed puzzle and its known solution, each written as 81 digits with one digit per cell
 * index. grid turns such a string into a SudokuGrid, with each 0 becoming a null blank. The tests
 * pass these grids to the static methods of GridSolver and DifficultyRater, or wrap them as Sudoku
 * boards through fromPuzzleAndSolution or fromGrid. Solver failures are checked by exact exception
 * class through expect.
 */
package sudoku2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import errors.AlreadySolvedException;
import errors.InvalidGridException;
import errors.MultipleSolutionsException;
import errors.NoSolutionException;
import grid.SudokuGrid;
import sudoku.model.CandidateCell;
import sudoku.model.EmptyCell;
import sudoku.model.LockedCell;
import sudoku.model.Sudoku;

public class EngineTest {
    private static final String PUZZLE =
            "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
    /**
     * SOLUTION holds the same digit as PUZZLE at every non-zero position of PUZZLE and fills every
     * 0.
     */
    private static final String SOLUTION =
            "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    private static SudokuGrid grid(String digits) {
        List<Integer> values = new ArrayList<>();
        // c - '0' turns the characters '1' to '9' into 1 to 9. '0' becomes null rather than 0.
        for (char c : digits.toCharArray()) values.add(c == '0' ? null : c - '0');
        return new SudokuGrid(values);
    }

    @Test
    public void generatesAPuzzleWithOneSolutionForEachPlayableDifficulty() {
        // TOO_HARD is left out of this loop.
        for (Difficulty difficulty : Arrays.asList(Difficulty.VERY_EASY, Difficulty.EASY,
                Difficulty.MEDIUM, Difficulty.HARD, Difficulty.VERY_HARD)) {
            Sudoku puzzle = GridGenerator.generatePuzzle(difficulty);
            assertEquals(difficulty, puzzle.getDifficulty());
            SudokuGrid givens = puzzle.toGrid();
            List<SudokuGrid> solutions = GridSolver.findAllSolutions(givens);
            // The givens must have exactly one solution.
            assertEquals(1, solutions.size());
            for (int i = 0; i < 81; i++) {
                if (puzzle.get(i) instanceof EmptyCell)
                    assertEquals(((EmptyCell) puzzle.get(i)).getSupposedValue(), (int) solutions.get(0).get(i));
            }
            // The generated grid must rate as the requested difficulty, with compareDifficulty
            // returning 0.
            assertEquals(0, DifficultyRater.compareDifficulty(givens, difficulty));
        }
    }

    @Test
    public void solveUniqueGivesEachOutcome() throws Exception {
        // A well-posed puzzle returns its single solution.
        assertEquals(grid(SOLUTION), GridSolver.solveUnique(grid(PUZZLE)));
        // Row 8 lacks only a 9, and column 8 already holds one.
        String noSolution = "000000000000000000000000000000000000000000000000000000000000000000000009123456780";
        expect(NoSolutionException.class, noSolution);
        // A board with every cell blank has many solutions.
        expect(MultipleSolutionsException.class, "0".repeat(81));
        // Two 5s in the first two cells must be rejected as an invalid grid.
        expect(InvalidGridException.class, "55" + "0".repeat(79));
        // A full grid must throw AlreadySolvedException instead of returning itself.
        expect(AlreadySolvedException.class, SOLUTION);
    }

    private static void expect(Class<? extends Exception> type, String digits) {
        // fail throws AssertionError, an Error and not an Exception, so the catch does not swallow
        // it. The catch compares exact classes, so a subclass of the expected type would also fail
        // the test.
        try {
            GridSolver.solveUnique(grid(digits));
            fail("expected " + type.getSimpleName());
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void findNextCellPointsAtABlankAlsoWhenBlanksAreNull() {
        Sudoku board = Sudoku.fromPuzzleAndSolution(grid(PUZZLE), grid(SOLUTION), Difficulty.EASY);
        SudokuGrid state = board.toGrid();
        Integer hint = GridSolver.findNextCell(state);
        assertNotNull(hint);
        // The hint must be an index whose cell is null in the board's grid.
        assertNull(state.get(hint));
        // No technique applies to an empty board, so the hint comes from the blanks, all null.
        Integer anyBlank = GridSolver.findNextCell(new SudokuGrid());
        assertNotNull(anyBlank);
        // A full solution has no blank, so there is no hint.
        assertNull(GridSolver.findNextCell(grid(SOLUTION)));
    }

    @Test
    public void boardSurvivesToStringAndParseAndNamesConflicts() {
        Sudoku board = Sudoku.fromPuzzleAndSolution(grid(PUZZLE), grid(SOLUTION), Difficulty.HARD);
        // Index 2 is blank; 5 clashes with the given 5 at index 0.
        ((EmptyCell) board.get(2)).setProposedValue(5);
        CandidateCell marked = new CandidateCell((EmptyCell) board.get(3));
        marked.addMark(1);
        marked.addMark(7);
        // The candidate cell, built from the blank at index 3, replaces that blank.
        board.set(marked, 3);

        Sudoku parsed = Sudoku.parse(board.toString());
        // Parsing and printing again must give the same text.
        assertEquals(board.toString(), parsed.toString());
        assertEquals(Difficulty.HARD, parsed.getDifficulty());
        assertTrue(parsed.get(0) instanceof LockedCell);
        assertEquals(Integer.valueOf(5), parsed.get(2).getValue());
        assertEquals(new HashSet<>(Arrays.asList(1, 7)), ((CandidateCell) parsed.get(3)).getMarks());
        // The conflict set holds both cells of the clash.
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), parsed.findConflicts());
        assertFalse(parsed.isSolved());
        // getCandidateCells must return only index 2.
        assertEquals(new HashSet<>(Arrays.asList(2)), parsed.getCandidateCells());
        // Blanks of a board made from a grid alone have the unknown answer 0.
        Sudoku fromGrid = Sudoku.fromGrid(grid(PUZZLE), Difficulty.EASY);
        // The string of a board made from a grid alone must also survive a parse and print round
        // trip.
        assertEquals(fromGrid.toString(), Sudoku.parse(fromGrid.toString()).toString());
    }

    @Test
    public void ratesDifficulty() {
        SudokuGrid puzzle = grid(PUZZLE);
        // 30 givens, yet single placements in boxes solve it.
        assertEquals(Difficulty.HARD, DifficultyRater.difficultyFromGivens(puzzle));
        // Rated by techniques, the same puzzle must come out as EASY.
        assertEquals(Difficulty.EASY, DifficultyRater.difficultyFromTechniques(puzzle));
        assertTrue(DifficultyRater.compareDifficulty(puzzle, Difficulty.HARD) < 0);
        // compareDifficulty must be negative against HARD and positive against EASY.
        assertTrue(DifficultyRater.compareDifficulty(puzzle, Difficulty.EASY) > 0);
        // An empty grid must rate as TOO_HARD.
        assertEquals(Difficulty.TOO_HARD, DifficultyRater.difficultyFromTechniques(new SudokuGrid()));
    }
}
