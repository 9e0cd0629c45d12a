/*
 * Provides static Sudoku solving steps. initCandidates turns each empty cell into a candidate cell
 * whose marks are the digits not yet used by a solved peer. The mark-based steps (singles, locked
 * candidates, pair and triple subsets) act only on CandidateCell instances: they either trim marks
 * in place or swap a cell for an EmptyCell that proposes a digit, through sudoku.set. Each public
 * apply method repeats passes until a pass changes nothing, and returns true when an earlier pass
 * changed something. Box placements and findRandomPlacement ignore marks and instead cross-hatch
 * each digit over a 3x3 grid of per-box positions built from placed values. The find methods only
 * return a cell index and leave the puzzle as it is.
 */
package sudoku2;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import grid.GridIndex;
import grid.Position;
import sudoku.model.CandidateCell;
import sudoku.model.Cell;
import sudoku.model.EmptyCell;
import sudoku.model.LockedCell;
import sudoku.model.Sudoku;
import androidx.core.util.Pair;

public abstract class SudokuSolver {

    /**
     * Holds the digits 1 to 9. Its length sizes the per-digit count arrays, where digit d is
     * counted at slot d - 1.
     */
    private static final int[] DIGITS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Searches rows 0 to 8, then columns, then boxes, and returns the index from the first unit
     * where findHiddenSingleInUnit finds one. A hit in a row therefore wins over any hit in a
     * column or box; the result is null when no unit has a hidden single.
     */
    private static Integer findHiddenSingle(Sudoku sudoku) {
        for (int fixedIndex = 0; fixedIndex < 9; fixedIndex++) {
            Integer cellIndex = findHiddenSingleInUnit(sudoku.getRowMap(fixedIndex));
            if (cellIndex != null) {
                return cellIndex;
            }
        }

        for (int fixedIndex = 0; fixedIndex < 9; fixedIndex++) {
            Integer cellIndex = findHiddenSingleInUnit(sudoku.getColumnMap(fixedIndex));
            if (cellIndex != null) {
                return cellIndex;
            }
        }

        for (int fixedIndex = 0; fixedIndex < 9; fixedIndex++) {
            Integer cellIndex = findHiddenSingleInUnit(sudoku.getBoxMap(fixedIndex));
            if (cellIndex != null) {
                return cellIndex;
            }
        }

        return null;
    }

    /**
     * Counts how many empty candidate cells of the unit hold each mark, then resolves the lowest
     * digit counted exactly once to its cell via findCellWithDigit. Example: if mark 6 appears
     * only in the cell at key 40 and no lower digit has a count of one, 40 is returned.
     */
    private static Integer findHiddenSingleInUnit(Map unit) {
        int[] counts = new int[DIGITS.length];
        Iterator iterator = unit.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Cell cell = (Cell) entry.getValue();
            // Solved or locked cells carry no marks, so only empty CandidateCell values take part
            // in the count.
            if (!cell.isEmpty() || !(cell instanceof CandidateCell)) {
                continue;
            }

            CandidateCell candidateCell = (CandidateCell) cell;
            for (Integer digit : candidateCell.getMarks()) {
                counts[digit - 1]++;
            }
        }

        for (int index = 0; index < counts.length; index++) {
            if (counts[index] == 1) {
                return findCellWithDigit(index + 1, unit);
            }
        }

        return null;
    }

    /**
     * Does not change the puzzle. The naked check runs first, so a cell with a single mark is
     * returned before any hidden single is searched; the result is null if neither kind exists.
     */
    public static Integer findAnySingle(Sudoku sudoku) {
        Integer cellIndex = findNakedSingle(sudoku);
        if (cellIndex != null) {
            return cellIndex;
        }

        return findHiddenSingle(sudoku);
    }

    /**
     * Scans indices 0 to 80 in order and returns the first candidate cell that has exactly one
     * mark; cells of other types are skipped.
     */
    private static Integer findNakedSingle(Sudoku sudoku) {
        for (int index = 0; index < 81; index++) {
            Cell cell = sudoku.get(index);
            if ((cell instanceof CandidateCell) && ((CandidateCell) cell).getMarks().size() == 1) {
                return index;
            }
        }

        return null;
    }

    /**
     * Places the digit in the first empty candidate cell of the unit that still holds it, and
     * stops after that one placement.
     */
    private static void placeHiddenDigit(int digit, Map unit, Sudoku sudoku) {
        Iterator iterator = unit.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int index = ((Integer) entry.getKey()).intValue();
            Cell cell = (Cell) entry.getValue();
            if (!cell.isEmpty() || !(cell instanceof CandidateCell)) {
                continue;
            }

            CandidateCell candidateCell = (CandidateCell) cell;
            if (!candidateCell.getMarks().contains(digit)) {
                continue;
            }

            // Replaces the candidate cell with an EmptyCell built from it that proposes the digit,
            // then strips that digit from the marks of its row, column and box peers.
            EmptyCell emptyCell = new EmptyCell(candidateCell);
            emptyCell.setProposedValue(digit);
            sudoku.set(emptyCell, index);
            removeCandidateFromPeers(digit, index, sudoku);
            break;
        }
    }

    // Removes the digit from the given column of every other box in the same box column.
    private static boolean removeFromColumnBand(int digit, int column, int boxIndex, Sudoku sudoku) {
        // Here boxColumn maps the box index to its stack column 0 to 2, and stepping by 3 visits
        // the three boxes of that stack. Example: box 7 gives start 1, so boxes 1, 4 and 7 are
        // visited and 7 is skipped.
        int startBox = boxColumn(boxIndex);
        boolean changed = false;
        for (int box = startBox; box < 9; box += 3) {
            if (box == boxIndex) {
                continue;
            }

            List boxCells = sudoku.getSquare(box);
            // Box lists are read row-major, so local column c sits at positions c, c + 3 and c +
            // 6; column 2 gives 2, 5 and 8.
            for (int cellIndex = column; cellIndex < 9; cellIndex += 3) {
                Cell cell = (Cell) boxCells.get(cellIndex);
                // The flag turns true only when removeMark reports an actual removal, so cells
                // that no longer hold the mark leave the result false.
                if (cell instanceof CandidateCell && ((CandidateCell) cell).removeMark(digit)) {
                    changed = true;
                }
            }
        }

        return changed;
    }

    // Removes the digit from the given row of every other box in the same box row.
    private static boolean removeFromRowBand(int digit, int row, int boxIndex, Sudoku sudoku) {
        // boxRow maps the box index to its band 0 to 2. Example: box 5 gives band 1, so boxes 3, 4
        // and 5 are visited and 5 is skipped.
        int band = boxRow(boxIndex);
        boolean changed = false;
        for (int box = band * 3; box < (band + 1) * 3; box++) {
            if (box == boxIndex) {
                continue;
            }

            List boxCells = sudoku.getSquare(box);
            // Local row r covers positions 3r to 3r + 2 of the row-major box list; row 1 gives 3,
            // 4 and 5.
            for (int cellIndex = row * 3; cellIndex < (row + 1) * 3; cellIndex++) {
                Cell cell = (Cell) boxCells.get(cellIndex);
                if (cell instanceof CandidateCell && ((CandidateCell) cell).removeMark(digit)) {
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Strips every given digit from each candidate cell in the map whose key is not in
     * cellIndices, so the excluded cells keep their marks. Returns true if at least one mark was
     * removed.
     */
    private static boolean removeDigitsOutside(Map map, Set digits, Set cellIndices) {
        Iterator iterator = map.entrySet().iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int index = ((Integer) entry.getKey()).intValue();
            if (cellIndices.contains(index))
                continue;

            Cell cell = (Cell) entry.getValue();
            if (!(cell instanceof CandidateCell)) {
                continue;
            }

            CandidateCell candidateCell = (CandidateCell) cell;
            Iterator digitIterator = digits.iterator();
            while (digitIterator.hasNext()) {
                int digit = ((Integer) digitIterator.next()).intValue();
                if (candidateCell.removeMark(digit)) {
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Gathers the row, column and box of the index into one list and drops the digit from each
     * candidate cell in it. A cell that lies in two of those units is visited twice.
     */
    private static void removeCandidateFromPeers(int digit, int index, Sudoku sudoku) {
        int row = GridIndex.row(index);
        int col = GridIndex.column(index);
        int box = GridIndex.box(index);
        List cells = new ArrayList();
        cells.addAll(sudoku.getRow(row));
        cells.addAll(sudoku.getColumn(col));
        cells.addAll(sudoku.getSquare(box));

        for (Object cell : cells) {
            if (cell instanceof CandidateCell) {
                ((CandidateCell) cell).removeMark(digit);
            }
        }
    }

    /**
     * Removes from the candidate cell the value of every non-empty peer, leaving only marks that
     * no solved peer already uses.
     */
    private static void removeSolvedValues(CandidateCell candidateCell, List peers) {
        Iterator iterator = peers.iterator();
        while (iterator.hasNext()) {
            Cell peerCell = (Cell) iterator.next();
            if (!peerCell.isEmpty()) {
                candidateCell.removeMark(peerCell.getValue());
            }
        }
    }

    /**
     * Runs the hidden-single pass over all rows, then all columns, then all boxes without stopping
     * early. Placements made in a row can therefore already shrink the marks seen by a later
     * column or box.
     */
    private static boolean applyHiddenSingles(Sudoku sudoku) {
        boolean changed = false;
        for (int index = 0; index < 9; index++) {
            if (applyHiddenSinglesInUnit(sudoku.getRowMap(index), sudoku)) {
                changed = true;
            }
        }

        for (int index = 0; index < 9; index++) {
            if (applyHiddenSinglesInUnit(sudoku.getColumnMap(index), sudoku)) {
                changed = true;
            }
        }

        for (int index = 0; index < 9; index++) {
            if (applyHiddenSinglesInUnit(sudoku.getBoxMap(index), sudoku)) {
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Takes the per-digit counts once, before any placement in this unit. Each digit counted
     * exactly once is then handed to placeHiddenDigit, and changed is set as soon as one digit has
     * a count of one. Example: counts starting 0, 2, 1 place digit 3.
     */
    private static boolean applyHiddenSinglesInUnit(Map unit, Sudoku sudoku) {
        int[] counts = new int[DIGITS.length];
        Iterator iterator = unit.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Cell cell = (Cell) entry.getValue();
            if (!cell.isEmpty() || !(cell instanceof CandidateCell)) {
                continue;
            }

            CandidateCell candidateCell = (CandidateCell) cell;
            for (Integer candidate : candidateCell.getMarks()) {
                counts[candidate - 1]++;
            }
        }

        boolean changed = false;
        for (int index = 0; index < counts.length; index++) {
            if (counts[index] == 1) {
                placeHiddenDigit(index + 1, unit, sudoku);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Each pass tries naked singles first and turns to hidden singles only when that placed
     * nothing; the loop ends on the first pass where both report no change. iterations counts
     * passes, so a change on pass 1 and none on pass 2 gives 2, which returns true.
     */
    public static boolean applyBasicStrategies(Sudoku sudoku) {
        int iterations = 0;
        
        do {
            iterations++;
            if (!applyNakedSingles(sudoku)) {
                if (!applyHiddenSingles(sudoku))
                    break;
            }
        } while (true);

        return iterations != 1;
    }
    
    /**
     * Makes one sweep over indices 0 to 80. Each candidate cell with exactly one mark becomes an
     * EmptyCell proposing that mark, and the mark is stripped from its peers at once. A peer with
     * a higher index that drops to one mark is therefore placed in the same sweep.
     */
    private static boolean applyNakedSingles(Sudoku sudoku) {
        boolean changed = false;
        for (int index = 0; index < 81; index++) {
            Cell cell = sudoku.get(index);
            if ((cell instanceof CandidateCell)) {
                CandidateCell candidateCell = (CandidateCell) cell;
                if (candidateCell.getMarks().size() == 1) {
                    int digit = ((Integer) candidateCell.getMarks().iterator().next()).intValue();
                    EmptyCell emptyCell = new EmptyCell(candidateCell);
                    emptyCell.setProposedValue(Integer.valueOf(digit));
                    sudoku.set(emptyCell, index);
                    removeCandidateFromPeers(digit, index, sudoku);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Rejects locked cells with InvalidParameterException. Any other cell is cast to EmptyCell and
     * wrapped in a CandidateCell whose marks start full via fillAll.
     */
    private static CandidateCell createCandidateCell(Cell cell) {
        if (cell instanceof LockedCell) {
            throw new InvalidParameterException("Cell is locked.");
        }

        CandidateCell candidateCell = new CandidateCell((EmptyCell) cell);
        candidateCell.fillAll();
        return candidateCell;
    }

    /**
     * Returns true only for one to three box-local indices that share index % 3, that is, the same
     * local column; an empty list or more than three gives false. Example: [1, 4, 7] is true, and
     * [1, 5] is false.
     */
    private static boolean allInSameColumnBand(List cellIndices) {
        if (cellIndices.size() < 1 || cellIndices.size() > 3) {
            return false;
        }

        int columnBand = boxColumn(((Integer) cellIndices.get(0)).intValue());
        for (int index = 1; index < cellIndices.size(); index++) {
            if (boxColumn(((Integer) cellIndices.get(index)).intValue()) != columnBand) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies the same test to index / 3, the local row. Example: [3, 5] shares row 1 and gives
     * true.
     */
    private static boolean allInSameRowBand(List cellIndices) {
        if (cellIndices.size() < 1 || cellIndices.size() > 3) {
            return false;
        }

        int rowBand = boxRow(((Integer) cellIndices.get(0)).intValue());
        for (int index = 1; index < cellIndices.size(); index++) {
            if (boxRow(((Integer) cellIndices.get(index)).intValue()) != rowBand) {
                return false;
            }
        }

        return true;
    }

    /**
     * Boxes each value into a new mutable list, which shuffledList needs because
     * Collections.shuffle reorders the list in place.
     */
    private static List toList(int[] values) {
        List list = new ArrayList(values.length);
        for (int v : values) {
            list.add(Integer.valueOf(v));
        }

        return list;
    }

    private static List shuffledList(int[] values) {
        List list = toList(values);
        Collections.shuffle(list);
        return list;
    }

    /**
     * Applies the pointing step to one box. For each digit it collects the local positions of
     * candidate cells holding the mark; if they all share a local row or column, the digit is
     * removed from that line in the other two boxes of the band or stack. Example: in box 0, mark
     * 5 only at local 3 and 5 shares row 1, so 5 is removed from local row 1 of boxes 1 and 2.
     */
    private static boolean applyLockedCandidatesInUnit(int boxIndex, Sudoku sudoku) {
        List boxCells = sudoku.getSquare(boxIndex);
        boolean changed = false;
        for (int digit : DIGITS) {
            List candidates = new ArrayList();
            for (int index = 0; index < boxCells.size(); index++) {
                Cell cell = (Cell) boxCells.get(index);
                if (cell instanceof CandidateCell) {
                    if (((CandidateCell) cell).hasMark(digit)) {
                        candidates.add(Integer.valueOf(index));
                        // Collection stops at four entries, because four never pass the
                        // one-to-three band checks.
                        if (candidates.size() > 3) {
                            break;
                        }
                    }
                } else if (cell.getValue().intValue() == digit) {
                    // A non-candidate cell that already holds the digit ends the scan for that
                    // digit, keeping whatever positions were collected before it.
                    break;
                }
            }

            if (allInSameRowBand(candidates)) {
                if (removeFromRowBand(digit, boxRow(((Integer) candidates.get(0)).intValue()), boxIndex, sudoku)) {
                    changed = true;
                }
            }

            // A single remaining candidate passes both the row check and the column check, so both
            // lines are cleared.
            if (allInSameColumnBand(candidates))
                if (removeFromColumnBand(digit, boxColumn(((Integer) candidates.get(0)).intValue()), boxIndex, sudoku)) {
                    changed = true;
                }
        }

        return changed;
    }

    /**
     * For one digit, visits each box that lacks it and asks findUniqueCandidatePosition for its
     * single cross-hatched spot. If that spot holds an EmptyCell, it is replaced with a copy
     * proposing the digit. The new spot is written into positions at once, so boxes visited later
     * in the same call are hatched against it.
     */
    private static boolean placeUniqueDigits(Position[][] positions, Sudoku sudoku, int digit) {
        boolean changed = false;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (positions[row][col] != null) {
                    continue;
                }

                Position uniquePosition = findUniqueCandidatePosition(row, col, positions, sudoku);
                if (uniquePosition == null) {
                    continue;
                }

                int cellIndex = toCellIndex(row, col, uniquePosition);
                Cell cell = sudoku.get(cellIndex);
                if (cell instanceof EmptyCell) {
                    EmptyCell emptyCell = (EmptyCell) cell;
                    EmptyCell newEmptyCell = new EmptyCell(emptyCell);
                    newEmptyCell.setProposedValue(digit);
                    sudoku.set(newEmptyCell, cellIndex);
                    positions[row][col] = uniquePosition;
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Checks the other two boxes of the same box column and returns false if either has the digit
     * in the same local column as pos.
     */
    private static boolean isUniqueInColumn(int curRow, int curCol, Position[][] positions, Position pos) {
        for (int row = 0; row < 3; row++) {
            if (row == curRow)
                continue;

            Position pos2 = positions[row][curCol];
            if (pos2 != null && pos2.col == pos.col) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the other two boxes of the same band and returns false if either has the digit in the
     * same local row as pos.
     */
    private static boolean isUniqueInRow(int curRow, int curCol, Position[][] positions, Position pos) {
        for (int col = 0; col < 3; col++) {
            if (col == curCol) {
                continue;
            }

            Position pos2 = positions[curRow][col];
            if (pos2 != null && pos2.row == pos.row) {
                return false;
            }
        }

        return true;
    }

    /**
     * Repeats passes over all rows, columns and boxes until one pass changes nothing. Because of
     * the short-circuit ||, hiddenSubset runs on a unit only when nakedSubset made no change
     * there, and such a unit is revisited on the next pass. Returns true when more than one pass
     * ran, meaning some pass changed marks.
     */
    private static boolean applyStrategies(Sudoku sudoku, Strategy strategy) {
        int iterations = 0;
        
        do {
            iterations++;
            boolean changed = false;
            for (int index = 0; index < 9; index++) {
                Map unit = sudoku.getRowMap(index);
                if (strategy.nakedSubset(unit, sudoku) || strategy.hiddenSubset(unit, sudoku))
                    changed = true;
            }

            for (int index = 0; index < 9; index++) {
                Map unit = sudoku.getColumnMap(index);
                if (strategy.nakedSubset(unit, sudoku) || strategy.hiddenSubset(unit, sudoku))
                    changed = true;
            }

            for (int index = 0; index < 9; index++) {
                Map unit = sudoku.getBoxMap(index);
                if (strategy.nakedSubset(unit, sudoku) || strategy.hiddenSubset(unit, sudoku))
                    changed = true;
            }
            if (!changed)
                break;
        } while (true);

        return iterations != 1;
    }

    /**
     * Applies naked and hidden triples, repeated until nothing changes.
     */
    public static boolean applySubsetsOfThree(Sudoku sudoku) {
        return applyStrategies(sudoku, new TripleStrategy());
    }

    /**
     * Applies naked and hidden pairs, repeated until nothing changes.
     */
    public static boolean applySubsetsOfTwo(Sudoku sudoku) {
        return applyStrategies(sudoku, new PairStrategy());
    }

    /**
     * Box placements use placed values rather than marks. Each pass refreshes the position grid
     * for every digit with fillPositions, then places by cross-hatching; passes repeat until one
     * places nothing. Returns true when an earlier pass placed at least one digit.
     */
    public static boolean applyBoxPlacements(Sudoku sudoku) {
        Position[][] positions = new Position[3][3];
        int iterations = 0;
        boolean changed = true;
        while (changed) {
            iterations++;
            changed = false;
            for (int index = 0; index < DIGITS.length; index++) {
                int digit = DIGITS[index];
                fillPositions(positions, sudoku, digit);
                if (placeUniqueDigits(positions, sudoku, digit)) {
                    changed = true;
                }
            }
        }

        return iterations != 1;
    }

    /**
     * Runs the pointing step over boxes 0 to 8, repeating until a full pass removes no mark;
     * returns true if any pass removed one.
     */
    public static boolean applyLockedCandidates(Sudoku sudoku) {
        int iterations = 0;
        boolean changed = true;

        while (changed) {
            iterations++;
            changed = false;
            for (int index = 0; index < 9; index++) {
                if (applyLockedCandidatesInUnit(index, sudoku)) {
                    changed = true;
                }
            }
        }

        return iterations != 1;
    }

    /**
     * Returns the only empty local position in box (curRow, curCol) that no placed digit in the
     * same band or stack rules out; returns null if there is none or more than one. Example: for
     * box (1,1), suppose box (1,0) has the digit in local row 0, box (1,2) in local row 2, box
     * (0,1) in local column 0 and box (2,1) in local column 1. Then only local (1,2) survives,
     * provided that cell is empty.
     */
    private static Position findUniqueCandidatePosition(int curRow, int curCol, Position[][] positions, Sudoku sudoku) {
        Position uniquePosition = null;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                Position pos = new Position(row, col);
                if (!((Cell) sudoku.get(toCellIndex(curRow, curCol, pos))).isEmpty())
                    continue;

                boolean unique = isUniqueInRow(curRow, curCol, positions, pos) && isUniqueInColumn(curRow, curCol, positions, pos);
                // A second surviving position means the box has no single spot, so the search ends
                // early with null.
                if (unique && uniquePosition != null) {
                    return null;
                }

                if (unique) {
                    uniquePosition = pos;
                }
            }
        }

        return uniquePosition;
    }

    /**
     * Gives the local column of a box-local index, or the stack column of a box index; 7 gives 1.
     */
    private static int boxColumn(int cellIndex) {
        return cellIndex % 3;
    }

    /**
     * Returns the local (row, column) of the first non-empty cell in the row-major box list that
     * holds the digit, or null if none does. Example: index 5 gives (1, 2).
     */
    private static Position findPositionOf(List boxCells, int digit) {
        for (int index = 0; index < boxCells.size(); index++) {
            Cell cell = (Cell) boxCells.get(index);
            if (!cell.isEmpty() && cell.getValue().intValue() == digit) {
                int row = index / 3;
                int col = index % 3;
                return new Position(row, col);
            }
        }

        return null;
    }

    /**
     * Rebuilds the whole 3x3 grid for the digit, overwriting entries left from a previous digit or
     * pass.
     */
    private static void fillPositions(Position[][] positions, Sudoku sudoku, int digit) {
        // For box 5, that gives boxRow 1 and boxCol 2.
        for (int box = 0; box < 9; box++) {
            int boxRow = box / 3;
            int boxCol = box % 3;
            List boxCells = sudoku.getSquare(box);
            positions[boxRow][boxCol] = findPositionOf(boxCells, digit);
        }
    }

    /**
     * Gives the local row of a box-local index, or the band of a box index; 7 gives 2.
     */
    private static int boxRow(int cellIndex) {
        return cellIndex / 3;
    }

    /**
     * Turns a box position plus a local position into a grid row and column, which
     * GridIndex.indexOf then turns into the cell index. Example: box (1, 2) with local (0, 1)
     * gives row 3, column 7.
     */
    private static int toCellIndex(int boxRow, int boxCol, Position pos) {
        int row = (boxRow * 3) + pos.row;
        int col = (boxCol * 3) + pos.col;
        return GridIndex.indexOf(row, col);
    }

    /**
     * For each empty cell, builds a candidate cell holding all digits, strikes the values already
     * present in its row, column and box, then stores it back at the same index.
     */
    public static void initCandidates(Sudoku sudoku) {
        for (int index = 0; index < 81; index++) {
            Cell cell = sudoku.get(index);
            if (cell.isEmpty()) {
                CandidateCell candidateCell = createCandidateCell(cell);
                removeSolvedValues(candidateCell, sudoku.getRow(GridIndex.row(index)));
                removeSolvedValues(candidateCell, sudoku.getColumn(GridIndex.column(index)));
                removeSolvedValues(candidateCell, sudoku.getSquare(GridIndex.box(index)));
                sudoku.set(candidateCell, index);
            }
        }
    }

    /**
     * Works like placeUniqueDigits but changes nothing. It scans boxes row by row and returns the
     * index of the first unique spot in a box lacking the digit that holds an EmptyCell, or null.
     */
    private static Integer findUniqueCandidateCell(Position[][] positions, Sudoku sudoku) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (positions[row][col] == null) {
                    Position uniquePosition = findUniqueCandidatePosition(row, col, positions, sudoku);
                    if (uniquePosition != null) {
                        int cellIndex = toCellIndex(row, col, uniquePosition);
                        if ((sudoku.get(cellIndex) instanceof EmptyCell)) {
                            return cellIndex;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the key of the first empty candidate cell in the unit whose marks contain the digit,
     * or null.
     */
    private static Integer findCellWithDigit(int digit, Map unit) {
        Iterator iterator = unit.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int index = ((Integer) entry.getKey()).intValue();
            Cell cell = (Cell) entry.getValue();
            if (cell.isEmpty() &&
                    (cell instanceof CandidateCell) && 
                    ((CandidateCell) cell).getMarks().contains(digit))
                return Integer.valueOf(index);
        }

        return null;
    }

    /**
     * Tries the digits in a random order and returns the first cell index where the current digit
     * has a single cross-hatched spot, so repeated calls can name different cells. The digit
     * itself is not returned, and the result is null when no digit can be placed this way.
     */
    public static Integer findRandomPlacement(Sudoku sudoku) {
        Position[][] positions = new Position[3][3];
        Iterator iterator = shuffledList(DIGITS).iterator();
        while (iterator.hasNext()) {
            int digit = ((Integer) iterator.next()).intValue();
            fillPositions(positions, sudoku, digit);
            Integer cellIndex = findUniqueCandidateCell(positions, sudoku);
            if (cellIndex != null) {
                return cellIndex;
            }
        }

        return null;
    }
    
    /**
     * Triple form of the subset strategy, working on candidate cells with two or three marks, or
     * on digits found in two or three cells.
     */
    private static class TripleStrategy extends Strategy {

        /**
         * Builds every ordered triple of distinct indices below size, so each choice of three
         * appears six times. Size 3 gives 6 lists, size 9 gives 504, and sizes under 3 give an
         * empty list.
         */
        private static List combinations(int size) {
            List result = new ArrayList();
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    for (int k = 0; k < size; k++) {
                        if (i != j && j != k && i != k)
                            result.add(Arrays.asList(new Integer[]{
                                        Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k)
                                    }));
                    }
                }
            }

            return result;
        }

        /**
         * Records each digit that appears as a mark in two or three candidate cells of the unit,
         * together with those cells' keys. Three such digits whose cells together cover exactly
         * three cells form a hidden triple, and those cells are cut down to the triple's digits.
         */
        @Override
        public boolean hiddenSubset(Map unit, Sudoku sudoku) {
            List candidateLists = new ArrayList();
            for (int index = 0; index < DIGITS.length; index++) {
                int digit = DIGITS[index];
                List cellIndices = new ArrayList();
                Iterator iterator = unit.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    int cellIndex = ((Integer) entry.getKey()).intValue();
                    Cell cell = (Cell) entry.getValue();
                    if ((cell instanceof CandidateCell) && 
                            ((CandidateCell) cell).getMarks().contains(digit)) {
                        cellIndices.add(Integer.valueOf(cellIndex));
                    }
                }

                if (cellIndices.size() == 3 || cellIndices.size() == 2) {
                    candidateLists.add(new Pair(Integer.valueOf(digit), cellIndices));
                }
            }

            // Fewer than three qualifying digits cannot form a triple.
            if (candidateLists.size() < 3)
                return false;

            boolean changed = false;
            List indices = combinations(candidateLists.size());
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                List indexList = (List) iterator.next();
                List uniqueCellIndices = new ArrayList();
                Iterator indexIterator = indexList.iterator();
                while (indexIterator.hasNext()) {
                    int index = ((Integer) indexIterator.next()).intValue();
                    Iterator cellIterator = ((List) ((Pair) candidateLists.get(index)).second).iterator();
                    while (cellIterator.hasNext()) {
                        int cellIndex = ((Integer) cellIterator.next()).intValue();
                        if (!uniqueCellIndices.contains(Integer.valueOf(cellIndex))) {
                            uniqueCellIndices.add(Integer.valueOf(cellIndex));
                        }
                    }
                }

                // The three digits must be confined to exactly three cells, so a union of four or
                // more cells is skipped.
                if (uniqueCellIndices.size() != 3)
                    continue;

                // Reduce the three cells to the three digits and track how many candidates each cell lost.
                Map candidateCounts = new HashMap();
                for (Iterator cellIterator = uniqueCellIndices.iterator(); cellIterator.hasNext();) {
                    int cellIndex = ((Integer) cellIterator.next()).intValue();
                    CandidateCell candidateCell = (CandidateCell) sudoku.get(cellIndex);
                    candidateCounts.put(Integer.valueOf(cellIndex), Integer.valueOf(candidateCell.getMarks().size()));
                    candidateCell.clearMarks();
                }

                // Each digit is put back only into the cells listed for it, and each put-back
                // lowers that cell's stored count by one. Example: a cell with marks {2, 5, 8, 9}
                // listed for 2 and 9 ends at 4 - 2 = 2.
                for (Iterator digitIterator = indexList.iterator(); digitIterator.hasNext();) {
                    int index = ((Integer) digitIterator.next()).intValue();
                    int digit = ((Integer) ((Pair) candidateLists.get(index)).first).intValue();
                    Iterator cellIterator = ((List) ((Pair) candidateLists.get(index)).second).iterator();
                    while (cellIterator.hasNext()) {
                        int cellIndex = ((Integer) cellIterator.next()).intValue();
                        CandidateCell candidateCell = (CandidateCell) sudoku.get(cellIndex);
                        int oldCount = ((Integer) candidateCounts.get(Integer.valueOf(cellIndex))).intValue();
                        int newCount = oldCount - 1;
                        candidateCounts.remove(Integer.valueOf(cellIndex));
                        candidateCounts.put(Integer.valueOf(cellIndex), Integer.valueOf(newCount));
                        candidateCell.addMark(digit);
                    }
                }

                // Only a nonzero remainder counts as a change; the later permutations of the same
                // three digits find every count at zero.
                boolean allZero = true;
                Iterator countIterator = candidateCounts.entrySet().iterator();
                while (countIterator.hasNext()) {
                    Map.Entry candidateCountEntry = (Map.Entry) countIterator.next();
                    if (((Integer) candidateCountEntry.getValue()).intValue() != 0)
                        allZero = false;
                }

                if (!allZero)
                    changed = true;
            }

            return changed;
        }

        /**
         * Collects candidate cells with two or three marks. Whenever three of them together hold
         * exactly three digits, those digits are removed from every other candidate cell of the
         * unit. Example: {1,2}, {2,3} and {1,3} join to {1,2,3}, so 1, 2 and 3 are cleared
         * elsewhere.
         */
        @Override
        public boolean nakedSubset(Map unit, Sudoku sudoku) {
            List candidateCells = new ArrayList();
            Iterator iterator = unit.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int cellIndex = ((Integer) entry.getKey()).intValue();
                Cell cell = (Cell) entry.getValue();
                if (!(cell instanceof CandidateCell))
                    continue;

                CandidateCell candidateCell = (CandidateCell) cell;
                int candidateCount = candidateCell.getMarks().size();
                if (candidateCount == 3 || candidateCount == 2)
                    candidateCells.add(new Pair(Integer.valueOf(cellIndex), candidateCell));
            }

            // A triple needs at least three cells with two or three marks.
            if (candidateCells.size() <= 2) {
                return false;
            }

            boolean changed = false;
            List indices = combinations(candidateCells.size());
            Iterator combinationIterator = indices.iterator();
            while (combinationIterator.hasNext()) {
                List indexList = (List) combinationIterator.next();
                HashSet uniqueCandidates = new HashSet();
                HashSet uniqueCellIndices = new HashSet();
                Iterator indexIterator = indexList.iterator();
                while (indexIterator.hasNext()) {
                    int index = ((Integer) indexIterator.next()).intValue();
                    int cellIndex = ((Integer) ((Pair) candidateCells.get(index)).first).intValue();
                    uniqueCellIndices.add(Integer.valueOf(cellIndex));
                    CandidateCell candidateCell = (CandidateCell) ((Pair) candidateCells.get(index)).second;
                    uniqueCandidates.addAll(candidateCell.getMarks());
                }

                // The triple's own cells keep their marks because their keys are passed as the
                // excluded set.
                if (uniqueCandidates.size() == 3 && removeDigitsOutside(unit, uniqueCandidates, uniqueCellIndices)) {
                    changed = true;
                }
            }

            return changed;
        }

        private TripleStrategy() {
        }
    }

    /**
     * Pair form of the subset strategy: naked pairs of identical two-mark cells, and hidden pairs
     * of two digits confined to the same two cells.
     */
    private static class PairStrategy extends Strategy {
        /**
         * Records each digit found in exactly two candidate cells of the unit. Two such digits
         * with equal cell lists form a hidden pair, and each of those cells holding more than two
         * marks is reduced to just the two digits. Example: if 4 and 7 appear only in cells 10 and
         * 12, marks {1, 4, 7} become {4, 7}.
         */
        @Override
        public boolean hiddenSubset(Map unit, Sudoku sudoku) {
            List digitPairs = new ArrayList();
            for (int i = 0; i < DIGITS.length; i++) {
                int digit = DIGITS[i];
                List cellIndices = new ArrayList();
                Iterator iterator = unit.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    int index = ((Integer) entry.getKey()).intValue();
                    Cell cell = (Cell) entry.getValue();
                    if ((cell instanceof CandidateCell) && 
                            ((CandidateCell) cell).getMarks().contains(Integer.valueOf(digit))) {
                        cellIndices.add(Integer.valueOf(index));
                    }
                }

                if (cellIndices.size() == 2) {
                    digitPairs.add(new Pair(Integer.valueOf(digit), cellIndices));
                }
            }

            boolean changed = false;
            for (int i = 0; i < digitPairs.size(); i++) {
                int digit1 = ((Integer) ((Pair) digitPairs.get(i)).first).intValue();
                List cellIndices1 = (List) ((Pair) digitPairs.get(i)).second;
                for (int j = i + 1; j < digitPairs.size(); j++) {
                    int digit2 = ((Integer) ((Pair) digitPairs.get(j)).first).intValue();
                    List cellIndices2 = (List) ((Pair) digitPairs.get(j)).second;
                    // Both lists come from walking the same unit map, so the same two cells give
                    // equal lists.
                    if (cellIndices1.equals(cellIndices2)) {
                        Iterator iterator = cellIndices1.iterator();
                        while (iterator.hasNext()) {
                            int cellIndex = ((Integer) iterator.next()).intValue();
                            CandidateCell candidateCell = (CandidateCell) sudoku.get(cellIndex);
                            // A cell already down to two marks holds exactly the pair, so it is
                            // left alone and not counted as a change.
                            if (candidateCell.getMarks().size() > 2) {
                                candidateCell.clearMarks();
                                candidateCell.addMark(Integer.valueOf(digit1));
                                candidateCell.addMark(Integer.valueOf(digit2));
                                changed = true;
                            }
                        }
                    }
                }
            }

            return changed;
        }

        /**
         * Any two cells with exactly two identical marks form a naked pair, and those two digits
         * are removed from every other candidate cell of the unit. Example: if cells 3 and 8 both
         * hold {2, 6}, 2 and 6 are cleared from the rest.
         */
        @Override
        public boolean nakedSubset(Map unit, Sudoku sudoku) {
            List candidateCells = new ArrayList();
            for (Iterator iterator = unit.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int index = ((Integer) entry.getKey()).intValue();
                Cell cell = (Cell) entry.getValue();
                if (!(cell instanceof CandidateCell))
                    continue;

                CandidateCell candidateCell = (CandidateCell) cell;
                if (candidateCell.getMarks().size() == 2) {
                    candidateCells.add(new Pair(Integer.valueOf(index), candidateCell));
                }
            }

            // A single two-mark cell cannot form a pair.
            if (candidateCells.size() <= 1) {
                return false;
            }

            boolean changed = false;
            for (int i = 0; i < candidateCells.size(); i++) {
                int currentIndex = ((Integer) ((Pair) candidateCells.get(i)).first).intValue();
                CandidateCell currentCell = (CandidateCell) ((Pair) candidateCells.get(i)).second;
                for (int j = i + 1; j < candidateCells.size(); j++) {
                    int otherIndex = ((Integer) ((Pair) candidateCells.get(j)).first).intValue();
                    CandidateCell otherCell = (CandidateCell) ((Pair) candidateCells.get(j)).second;
                    if (currentCell.getMarks().equals(otherCell.getMarks())) {
                        // The pair's two keys form the excluded set, so removeDigitsOutside leaves
                        // the pair itself intact.
                        Set cellIndices = Sets.setOf(Integer.valueOf(currentIndex), 
                                Integer.valueOf(otherIndex));
                        if (removeDigitsOutside(unit, currentCell.getMarks(), cellIndices)) {
                            changed = true;
                        }
                    }
                }
            }

            return changed;
        }

        // Empty private constructor
        private PairStrategy() {
        }
    }

    /**
     * Each hook tries its subset rule on one unit map keyed by cell index, and returns true when
     * it changed any mark.
     */
    private abstract static class Strategy {
        abstract boolean hiddenSubset(Map unit, Sudoku sudoku);

        abstract boolean nakedSubset(Map unit, Sudoku sudoku);
    }
}
