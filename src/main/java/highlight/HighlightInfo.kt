package highlight

import grid.GridIndex

/** The cells that a placement in one cell bears on: its row, column and box. */
object HighlightInfo {
    /** The cell itself and its 20 peers. */
    @JvmStatic
    fun forCell(index: Int): Collection<Int> = (0 until 81).filter {
        // Filtering 0 until 81 in order returns the cells in ascending index order.
        GridIndex.row(it) == GridIndex.row(index) || GridIndex.column(it) == GridIndex.column(index) ||
            GridIndex.box(it) == GridIndex.box(index)
    }
}
