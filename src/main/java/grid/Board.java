package grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the cell board and the integer grid: 81 entries at index row * 9 + column. A unit is a
 * row, column or square (box), each numbered 0 to 8; null and 0 count as blank.
 */
public abstract class Board<T> implements Iterable<T> {
    private static final int ROW = 0, COLUMN = 1, SQUARE = 2;

    private final List<T> cells;

    protected Board() {
        // A fresh board holds 81 nulls, all of which count as blank.
        this(Collections.<T>nCopies(81, null));
    }

    protected Board(List<? extends T> cells) {
        // Copied, so later changes to the source list do not reach the board.
        this.cells = new ArrayList<>(cells);
    }

    protected abstract Integer extractValue(Object cell);

    public T get(int index) {
        return cells.get(index);
    }

    public void set(T cell, int index) {
        cells.set(index, cell);
    }

    public List<T> getCells() {
        // The live list, so writes through it change the board.
        return cells;
    }

    @Override
    public Iterator<T> iterator() {
        return cells.iterator();
    }

    public List<T> getRow(int row) {
        // A copy; changing it leaves the board untouched.
        return new ArrayList<>(unit(ROW, row).values());
    }

    public List<T> getColumn(int column) {
        return new ArrayList<>(unit(COLUMN, column).values());
    }

    public List<T> getSquare(int square) {
        return new ArrayList<>(unit(SQUARE, square).values());
    }

    /** The row's cells keyed by their board index, in column order. */
    public Map<Integer, T> getRowMap(int row) {
        return unit(ROW, row);
    }

    public Map<Integer, T> getColumnMap(int column) {
        return unit(COLUMN, column);
    }

    public Map<Integer, T> getBoxMap(int box) {
        return unit(SQUARE, box);
    }

    /** No filled value repeats within a row, column or square. */
    public boolean isValid() {
        for (int unit = 0; unit < 9; unit++) {
            if (!isUnitValid(ROW, unit) || !isUnitValid(COLUMN, unit) || !isUnitValid(SQUARE, unit))
                return false;
        }
        return true;
    }

    /** Checks only the row, column and square of the index. */
    public boolean isValidAt(int index) {
        // Only three units are scanned, so one placement is checked without the whole board.
        return isUnitValid(ROW, GridIndex.row(index)) && isUnitValid(COLUMN, GridIndex.column(index))
                && isUnitValid(SQUARE, GridIndex.box(index));
    }

    /** Every cell is filled and the board is valid. */
    public boolean isComplete() {
        for (T cell : cells) {
            // Any blank fails first, before the unit scans.
            if (isBlank(extractValue(cell))) return false;
        }
        return isValid();
    }

    private static boolean isBlank(Integer value) {
        return value == null || value == 0;
    }

    private static int indexIn(int kind, int unit, int k) {
        if (kind == ROW) return GridIndex.indexOf(unit, k);
        if (kind == COLUMN) return GridIndex.indexOf(k, unit);
        return GridIndex.fromSquare(unit, k);
    }

    private Map<Integer, T> unit(int kind, int unit) {
        Map<Integer, T> map = new LinkedHashMap<>();
        for (int k = 0; k < 9; k++) {
            int index = indexIn(kind, unit, k);
            map.put(index, cells.get(index));
        }
        return map;
    }

    private boolean isUnitValid(int kind, int unit) {
        int seen = 0;
        for (int k = 0; k < 9; k++) {
            Integer value = extractValue(cells.get(indexIn(kind, unit, k)));
            // Blanks never clash, so a unit may hold any number of them.
            if (isBlank(value)) continue;
            // Values 1 to 9 each take one bit; 3 and 5 together set 0b101000.
            int bit = 1 << value;
            if ((seen & bit) != 0) return false;
            seen |= bit;
        }
        return true;
    }
}
