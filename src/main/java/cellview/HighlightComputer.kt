/*
 * Builds one CellRenderer per board cell for each draw, placing cells on a grid from boardTopLeft
 * and cellSize, then styles and marks them from the state set through the setters. The setters
 * only take effect on the next layoutCells call. Renderers from the previous layout can be passed
 * in as neighbors so each new renderer can compare against its predecessor. Changed cells are then
 * started on staggered animations in random order.
 */
package cellview

import geometry.Point
import grid.GridIndex
import sudoku.model.CandidateCell
import sudoku.model.Cell
import sudoku.model.LockedCell
import sudoku.model.Sudoku
import render.BoardRenderer
import java.util.LinkedList

/**
 * Compute cell views from the current state of a game board
 * for rendering on a draw cycle.
 */
class HighlightComputer(
        private val board: Sudoku?,
        private val boardTopLeft: Point,
        private val cellSize: Float,
        private val paints: BoardRenderer) {

    companion object {
        private val TAG = HighlightComputer::class.java.simpleName
    }

    // State variables
    private var highlightedDigit: Int? = null
    private var selectedIndex: Int? = null
    private var animatedIndex: Int? = null
    /**
     * Empty until setInvalidCells is called, so every index counts as valid.
     */
    private var invalidCells: BooleanArray = BooleanArray(0)
    private var highlightEnabled: Boolean = true
    private var animateEnabled: Boolean = true

    /**
     * Locked cells are drawn as selected and show their value, and are highlighted only when
     * highlighting is on. Candidate cells switch to notes mode with their sorted marks. Any other
     * cell shows its value, with an empty cell giving 0.
     */
    private fun styleCell(cellRenderer: CellRenderer, cell: Cell) {
        val value = getCellValue(cell)
        if (cell is LockedCell) {
            cellRenderer.isSelected = true
            cellRenderer.value = value
            if (highlightEnabled) {
                cellRenderer.isHighlighted = true
            }
        } else if (cell is CandidateCell) {
            cellRenderer.isNotesMode = true
            cellRenderer.notes = cell.sortedMarks
        } else {
            cellRenderer.value = value
        }
    }

    private fun markInvalid(cellRenderer: CellRenderer, index: Int) {
        // Before setInvalidCells is given an array covering the board, no cell is invalid.
        if (invalidCells.getOrElse(index) { false }) {
            cellRenderer.setState(CellRenderer.CellState.INVALID)
        }
    }

    /**
     * A candidate cell matches the highlighted digit when it carries that mark; other cells match
     * on their value. Nothing is marked while no digit is set.
     */
    private fun markSameDigit(cellRenderer: CellRenderer, cell: Cell) {
        highlightedDigit?.let {
            if (cell is CandidateCell) {
                if (cell.hasMark(it)) {
                    cellRenderer.setState(CellRenderer.CellState.SAME_DIGIT)
                }
            } else if (cell.value == it) {
                cellRenderer.setState(CellRenderer.CellState.SAME_DIGIT)
            }
        }
    }

    private fun markSelected(cellRenderer: CellRenderer, index: Int) {
        selectedIndex?.let {
            if (it == index) {
                cellRenderer.setState(CellRenderer.CellState.SELECTED)
            }
        }
    }

    private fun isNonEmpty(list: List<*>?): Boolean = list?.isNotEmpty() ?: false

    private fun getCellValue(cell: Cell): Int {
        return cell.value ?: 0
    }

    private fun getCellPosition(index: Int): Point {
        val row = GridIndex.row(index)
        val col = GridIndex.column(index)
        val x = boardTopLeft.x + cellSize * col
        val y = boardTopLeft.y + cellSize * row
        return Point(x, y)
    }

    /**
     * When neighbors is non-empty it must hold an entry for every board index, because the element
     * is read directly at that index.
     */
    private fun getCellAt(list: List<CellRenderer>?, index: Int): CellRenderer? {
        return if (list != null && !list.isEmpty()) list[index] else null
    }

    /**
     * Both bounds are inclusive. For example, min 0 and max 3 scale r in [0, 1) by 4, and
     * truncating gives 0 to 3.
     */
    private fun randomBetween(min: Int, max: Int): Int {
        if (min > max) {
            throw IllegalArgumentException("max must be greater than min")
        }

        val r = Math.random()
        return (r * (max - min + 1)).toInt() + min
    }

    /**
     * The per-cell delay is the total integer-divided by the count. For example, 8 cells spread
     * out gives 500 / 8 = 62, so start delays run 0, 62, … 434. Running out of cells ends the
     * method early with no animation.
     */
    private fun animateCells(list: LinkedList<CellRenderer>, spreadOut: Boolean, time: Long) {
        val count = list.size
        if (count == 0) return
        val totalDelay = if (spreadOut) 500 else 250
        val delay = totalDelay / count
        var startDelay = 0L

        // Randomly remove a cell and start its animation until all are removed
        var remaining = count
        var i = 0
        while (i < count) {
            // Picking from the shrinking list at a random position starts the cells in a random
            // order, with each cell started exactly once.
            val next = randomBetween(0, remaining - 1)
            val cell = list.removeAt(next)
            cell.startDelayedAnimation(startDelay, time)
            startDelay += delay.toLong()
            remaining--
            i++
        }
    }

    /**
     * Lay out all cells and run the hidden cell animation
     * They appear in a random order
     */
    fun layoutCells(neighbors: List<CellRenderer>?, time: Long): List<CellRenderer> {
        // A missing board yields no renderers, so nothing is drawn or animated.
        if (board == null) {
            return emptyList()
        }
        val result = ArrayList<CellRenderer>()
        val toAnimate = LinkedList<CellRenderer>()
        val hasNeighbors = isNonEmpty(neighbors)
        var index = 0
        for (cell in board) {
            val target = getCellPosition(index)
            val renderer = CellRenderer(target, cellSize)
            renderer.setPaints(paints)
            renderer.setNeighbor(getCellAt(neighbors, index))
            styleCell(renderer, cell)
            // Marks are applied in this order, so a cell that matches several conditions gets each
            // setState call in turn, with selection last.
            markSameDigit(renderer, cell)
            markInvalid(renderer, index)
            markSelected(renderer, index)
            // The animated cell gets a fade only when animation is enabled. Otherwise it falls
            // through to the checks below like any other cell.
            if (animatedIndex != null && index == animatedIndex && animateEnabled) {
                renderer.startFadeAnimation(time)
            } else if (renderer.needsRedraw() || renderer.differsFromNeighbor()) {
                toAnimate.add(renderer)
            } else if (!hasNeighbors && !cell.isEmpty) {
                toAnimate.add(renderer)
            }
            result.add(renderer)
            index++
        }

        // When animation is disabled, the queued renderers are returned without any animation
        // being started.
        if (animateEnabled) {
            // A fresh layout spreads its animations over 500, while a relayout with neighbors uses
            // 250.
            val spreadOut = !hasNeighbors
            animateCells(toAnimate, spreadOut, time)
        }

        return result
    }

    fun setSelectedIndex(selectedIndex: Int?) {
        this.selectedIndex = selectedIndex
    }

    fun setAnimateEnabled(animateEnabled: Boolean) {
        this.animateEnabled = animateEnabled
    }

    fun setHighlightedDigit(highlightedDigit: Int?) {
        this.highlightedDigit = highlightedDigit
    }

    fun setAnimatedIndex(animatedIndex: Int?) {
        this.animatedIndex = animatedIndex
    }

    fun setHighlightEnabled(highlightEnabled: Boolean) {
        this.highlightEnabled = highlightEnabled
    }

    fun setInvalidCells(invalidCells: BooleanArray) {
        this.invalidCells = invalidCells
    }
}
