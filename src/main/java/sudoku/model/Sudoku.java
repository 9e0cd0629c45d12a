/*
 * An 81-cell board of given, player-filled and pencil-marked cells, tagged with a difficulty.
 * Factories build it from a puzzle plus solution, from a grid alone, as an all-empty board, or by
 * parsing its own toString text, and each fills indexes 0 to 80 through set. Queries read the
 * cells back: isSolved and getCandidateCells compare filled entries with their supposed answers,
 * findConflicts finds digits repeated in a row, column or square, and toGrid, toPuzzle and copy
 * build new boards.
 */
package sudoku.model;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import grid.Board;
import grid.GridIndex;
import grid.Position;
import grid.SudokuGrid;
import sudoku2.Difficulty;

public class Sudoku extends Board<Cell> {

    private final Difficulty difficulty;


    /**
     * Private, so boards are built only through the factories, each of which fills all 81 indexes.
     */
    private Sudoku(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Given digits become LockedCells, and blanks become EmptyCells holding the solution digit so
     * that isSolved can check entries later. The puzzle must be valid and incomplete, the solution
     * valid and complete, and each given digit must equal the solution digit at its index.
     */
    public static Sudoku fromPuzzleAndSolution(SudokuGrid puzzle, SudokuGrid solution, Difficulty difficulty) {
        if (!puzzle.isValid()) {
            throw new InvalidParameterException("Unsolved sudoku is not valid.");
        } else if (puzzle.isComplete()) {
            throw new InvalidParameterException("Unsolved sudoku is solved.");
        }
        if (!solution.isValid()) {
            throw new InvalidParameterException("Solved sudoku is not valid.");
        } else if (!solution.isComplete()) {
            throw new InvalidParameterException("Solved sudoku is not solved.");
        }

        Sudoku sudoku = new Sudoku(difficulty);

        Cell cell;
        for (int index = 0; index < 81; index++) {
            // Both null and 0 mean a blank square in a SudokuGrid here.
            if (puzzle.get(index) != null && puzzle.get(index) != 0) {
                if (!puzzle.get(index).equals(solution.get(index))) {
                    throw new InvalidParameterException("Unsolved sudoku does not match unsolved one.");
                }
                cell = new LockedCell(puzzle.get(index));
            } else {
                // The solution digit is unboxed into supposedValue; the completeness check above
                // is what keeps it from being null here.
                cell = new EmptyCell(solution.get(index));
            }
            sudoku.set(cell, index);
        }
        return sudoku;
    }

    public static Sudoku empty(Difficulty difficulty) {
        Sudoku sudoku = new Sudoku(difficulty);
        for (int idx = 0; idx < 81; idx++) {
            sudoku.set(new EmptyCell(0), idx);
        }
        return sudoku;
    }

    /**
     * Blanks get supposed value 0, so on such a board any filled blank makes isSolved false.
     */
    public static Sudoku fromGrid(SudokuGrid grid, Difficulty difficulty) {
        Sudoku sudoku = new Sudoku(difficulty);

        Integer val;
        Cell cell;
        for (int idx = 0; idx < 81; idx++) {
            val = grid.get(idx);
            if (val != null && val != 0) {
                cell = new LockedCell(val);
            } else {
                cell = new EmptyCell(0);
            }
            sudoku.set(cell, idx);
        }
        return sudoku;
    }

    /**
     * Expects the toString layout: the difficulty name, then 81 cell strings, all separated by
     * ';', for 82 segments in all. Each cell is chosen by its prefix before the first comma, and
     * segment k fills board index k-1; for example, a first cell of "LC,7" puts a locked 7 at
     * index 0.
     */
    public static Sudoku parse(String stringDescription) {
        String[] segments = stringDescription.split(";");
        if (segments.length != 82) {
            throw new InvalidParameterException("Invalid number (" + segments.length + ") of cell segments.");
        }

        // An unknown difficulty name makes valueOf throw IllegalArgumentException, not
        // InvalidParameterException.
        Difficulty difficulty = Difficulty.valueOf(segments[0]);
        Sudoku sudoku = new Sudoku(difficulty);
        Cell cell;
        for (int segIndex = 1; segIndex < segments.length; segIndex++) {
            int boardIndex = segIndex - 1;
            switch (firstSegment(segments[segIndex])) {
                case "LC":
                    cell = LockedCell.parse(segments[segIndex]);
                    break;
                case "PC":
                    cell = EmptyCell.parse(segments[segIndex]);
                    break;
                case "PPC":
                    cell = CandidateCell.parsePencil(segments[segIndex]);
                    break;
                default:
                    throw new InvalidParameterException("Invalid identity string at index " + segIndex + ".");
            }
            sudoku.set(cell, boardIndex);
        }
        return sudoku;
    }

    private static String firstSegment(String element) {
        return element.split(",")[0];
    }

    // Returns the positions within the list of every filled cell whose value occurs more than once.
    private HashSet findDuplicateIndexes(List unit) {
        HashSet indexes = new HashSet();
        HashMap values = new HashMap();
        for (int i = 0, unitSize = unit.size(); i < unitSize; i++) {
            Integer value = ((Cell) unit.get(i)).getValue();
            // Blank squares (null or 0) are never counted as duplicates.
            if(value == null || value==0) continue;
            // values maps each digit to the position where it was first seen, and a repeat adds
            // both that first position and its own. Example: a 5 at positions 0, 2 and 7 gives {0,
            // 2, 7}.
            if (values.containsKey(value)) {
                indexes.add(i);
                indexes.add((Integer)values.get(value));
            } else {
                values.put(value, i);
            }
        }
        return indexes;
    }

    /**
     * Each cell's own copy is used, so the new board does not share cell objects with this one.
     */
    public Sudoku copy() {
        int size = getCells().size();
        if(size != 81) throw new IllegalStateException("Board size is not 81. Was "+size+".");
        Sudoku copy = new Sudoku(difficulty);
        for (int i = 0; i < size; i++) {
            copy.set(this.get(i).copy(), i);
        }
        return copy;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    protected Integer cellValue(Cell object) {
        return object.getValue();
    }

    @Override
    protected Integer extractValue(Object cell) {
        return cellValue((Cell) cell);
    }

    /**
     * Only EmptyCells are checked: locked cells are taken as correct and blank cells are skipped,
     * so a board with no entries counts as solved. A CandidateCell always reads as empty, so it
     * never makes this false.
     */
    public boolean isSolved() {
        for (Cell cell : this.getCells()) {
            if(cell instanceof EmptyCell) {
                EmptyCell emptyCell = (EmptyCell) cell;
                if (emptyCell.isEmpty()) continue;
                // getValue is an Integer and getSupposedValue an int, so this unboxes and compares
                // digits.
                if (emptyCell.getValue() != emptyCell.getSupposedValue()) return false;
            }
        }
        return true;
    }

    /**
     * Indexes of the filled EmptyCells whose value differs from the supposed one: the cells that
     * make isSolved false.
     */
    public HashSet<Integer> getCandidateCells() {
        HashSet<Integer> wrong = new HashSet<>();
        for (int i = 0; i < 81; i++) {
            Cell cell = get(i);
            // A CandidateCell reads as empty, so pencil cells are never included.
            if (cell instanceof EmptyCell && !cell.isEmpty()
                    && cell.getValue() != ((EmptyCell) cell).getSupposedValue()) wrong.add(i);
        }
        return wrong;
    }

    /**
     * Changes each unit-local position back to a board position. For row r, position p is
     * Position(r, p); for column c, it is Position(p, c); for square s, GridIndex.fromSquare
     * converts it. All three feed one set, so an index found in several units is added to the same
     * set.
     */
    public HashSet findConflicts() {

        HashSet overlapIndexes = new HashSet();
        HashSet indexes;

        for (int row = 0; row < 9; row++) {
            indexes = findDuplicateIndexes(this.getRow(row));
            for (int position : (HashSet<Integer>) indexes) {
                overlapIndexes.add(GridIndex.fromPosition(new Position(row, position)));
            }
        }

        for (int column = 0; column < 9; column++) {
            indexes = findDuplicateIndexes(this.getColumn(column));
            for (int position : (HashSet<Integer>) indexes) {
                overlapIndexes.add(GridIndex.fromPosition(new Position(position, column)));
            }
        }

        for (int square = 0; square < 9; square++) {
            indexes = findDuplicateIndexes(this.getSquare(square));
            for (int position : (HashSet<Integer>) indexes) {
                overlapIndexes.add(GridIndex.fromSquare(square, position));
            }
        }

        return overlapIndexes;
    }

    /**
     * Each cell gives its getValue: an EmptyCell gives the player's entry or null, and a
     * CandidateCell always gives null.
     */
    public SudokuGrid toGrid() {
        int size = getCells().size();
        if(size != 81) throw new IllegalStateException("Board size is not 81. Was "+size+".");

        List board = new ArrayList(size);
        for(Cell cell : this){
            board.add(cell.getValue());
        }
        return new SudokuGrid(board);
    }

    /**
     * Strips the board back to a puzzle with unknown answers. Each locked digit moves into an
     * EmptyCell's proposed value with supposed value 0, and every other cell becomes a fresh
     * EmptyCell(0). Example: "LC,6" becomes "PC,0,6", while player entries and marks are dropped.
     */
    public Sudoku toPuzzle() {
        int size = getCells().size();
        if(size != 81) throw new IllegalStateException("Board size is not 81. Was "+size+".");
        Sudoku puzzle = new Sudoku(difficulty);
        for (int i = 0; i < size; i++) {
            Cell cell = get(i);
            if(cell instanceof LockedCell)
                cell = new EmptyCell(cell.getValue(), 0);
            else
                cell = new EmptyCell(0);
            puzzle.set(cell, i);
        }
        return puzzle;
    }

    /**
     * Produces the text that parse reads back: the difficulty, then cells 0 to 80, each followed
     * by ';' except the last, giving 82 segments.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder(difficulty+";");
        for(int i=0; i< 81; i++){
            Cell cell = getCells().get(i);
            sb.append(cell.toString());
            if (i<80) sb.append(";");
        }
        return sb.toString();
    }
}
