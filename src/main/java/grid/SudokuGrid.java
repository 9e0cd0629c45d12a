package grid;

import java.util.ArrayList;
import java.util.List;

/**
 * The generator's and solver's integer grid: a digit or a blank (null or 0) per cell.
 */
public class SudokuGrid extends Board<Integer> {

    /** 81 blanks. */
    public SudokuGrid() {
    }

    public SudokuGrid(List<Integer> values) {
        super(values);
    }

    @Override
    protected Integer extractValue(Object value) {
        // A stored value that is not an Integer fails here with ClassCastException.
        return (Integer) value;
    }

    public SudokuGrid copy() {
        return new SudokuGrid(getCells());
    }

    public List<Integer> getEmptyCells() {
        List<Integer> empty = new ArrayList<>();
        for (int index = 0; index < 81; index++) {
            Integer value = get(index);
            // Both null and 0 count as blank, the same rule toString writes as 0.
            if (value == null || value == 0) empty.add(index);
        }
        return empty;
    }

    /** Equal when the digits match; null and 0 are the same blank. */
    @Override
    public boolean equals(Object obj) {
        // Comparing the digit strings makes a null cell equal a 0 cell; hashCode hashes the same
        // string, so equal grids hash alike.
        return obj instanceof SudokuGrid && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** The 81 digits row by row, 0 for a blank. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(81);
        for (Integer value : this) sb.append(value == null ? 0 : value);
        return sb.toString();
    }
}
