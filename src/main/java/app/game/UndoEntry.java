package app.game;

import java.util.Map;

import sudoku.model.Cell;

/**
 * One reversible move: the cell before the change plus the peer candidates it removed, keyed by
 * cell index with the removed digit as value.
 */
class UndoEntry {
    // When undoing a move, we restore the previous cell value
    private Cell cellState;
    private int cellIndex;

    // Also, we'll restore the candidates that were removed from display
    private Map<Integer, Integer> affectedCells;

    public UndoEntry(int cellIndex, Cell cellState, Map<Integer, Integer> affectedCells) {
        this.cellIndex = cellIndex;
        this.cellState = cellState;
        this.affectedCells = affectedCells;
    }

    public Cell getCellState() {
        return cellState;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public Map<Integer, Integer> getAffectedCells() {
        return affectedCells;
    }
}
