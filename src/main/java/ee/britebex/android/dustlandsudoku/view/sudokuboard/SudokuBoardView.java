/*
 * Draws a 9x9 sudoku board from a Sudoku model and turns touches into cell selection, double-tap
 * and long-press callbacks. onMeasure makes the board a square sized from the width. Once a theme
 * is set, onMeasure also builds the grid lines and the BoardRenderer; until then, highlight
 * computation yields an empty list and onDraw draws nothing. Most public mutators change cells in
 * the shared state, clear that cell's invalid flag, rebuild cellViews through HighlightComputer
 * and post a redraw. Touches arrive through GestureListener, and while blinking is on a background
 * thread keeps invalidating the view.
 */
package ee.britebex.android.dustlandsudoku.view.sudokuboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import geometry.AnimatedLine;
import geometry.Line;
import geometry.Point;
import grid.GridIndex;
import sudoku.model.Cell;
import sudoku.model.CandidateCell;
import sudoku.model.EmptyCell;
import sudoku.model.LockedCell;
import sudoku.model.Sudoku;
import render.BoardRenderer;
import app.theme.Theme;
import app.theme.Themeable;
import app.theme2.ColorTheme;
import cellview.CellRenderer;
import cellview.HighlightComputer;

public class SudokuBoardView extends View implements Themeable {
    /**
     * Null until setState or loadState runs. setCellValueOnly, replaceCell, addNote, toggleNote,
     * clearBoard, isLocked and getCell call state.get directly, so they need a loaded state.
     */
    private Sudoku state;
    private ColorTheme theme;
    /**
     * One renderer per cell as laid out by HighlightComputer. startCellAnimations and
     * startInvalidAnimations index it by cell index.
     */
    private List<CellRenderer> cellViews;
    private List<AnimatedLine> thinLines;
    private List<Line> thickLines;
    private Integer activeCell;
    private Integer highlightableDigit;
    /**
     * Together with lastTapTime, this lets handleTouchDown treat a second touch on the same cell
     * within 400 ms as a double tap.
     */
    private Integer lastTappedCell;
    private long lastTapTime;
    private boolean animationsEnabled;
    private boolean highlightingEnabled;
    /**
     * Holds 81 flags, one per cell index. A true flag marks an entered digit that the model
     * reports as incorrect, and the flags are passed to the highlighter.
     */
    private boolean[] invalidCells;
    private boolean areCircledLockedCells;
    private float boardWidth;
    private float boardHeight;
    private float cellSize;
    /**
     * Written on the UI thread and read in the BlinkRunnable loop; volatile makes the loop see the
     * change and stop.
     */
    private volatile boolean blinking;
    private boolean gameEndEnabled;
    private BoardRenderer renderer;
    private CellSelectListener cellSelectListener;
    private StateChangeListener stateChangeListener;
    private CellLongPressListener cellLongPressListener;
    private CellDoubleTapListener cellDoubleTapListener;
    private GestureDetector gestureDetector;

    /**
     * If onCellSelected returns true, the view plays a click sound; the long-press and double-tap
     * listeners follow the same rule.
     */
    public interface CellSelectListener {
        boolean onCellSelected(int index, Cell cell);
    }

    /**
     * Called from setHighlights, so it runs after every refreshHighlights.
     */
    public interface StateChangeListener {
        void onStateChanged(Sudoku state);
    }

    public interface CellLongPressListener {
        boolean onCellLongPressed(int cellIndex);
    }

    public interface CellDoubleTapListener {
        boolean onCellDoubleTapped(int cellIndex, Cell cell);
    }

    /**
     * Runs on its own thread and uses postInvalidate, which may be called off the UI thread. It
     * requests a redraw about every 64 ms until blinking turns false; an interrupt is only printed
     * and the loop goes on.
     */
    private class BlinkRunnable implements Runnable {
        private void sleep(int sleepTime) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (blinking) {
                postInvalidate();
                sleep(64);
            }
        }
    }

    public SudokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Restarts every thin line's animation at the same moment so the segments blink in step.
     */
    private void advanceLines(long currentTime) {
        for (AnimatedLine line : thinLines) {
            line.startAnimation(currentTime);
        }
    }

    /**
     * Returns only the two inner box borders in each direction, four lines in all; the outer frame
     * is not drawn here. Example: a width of 900 gives cellSize 100, so the vertical lines sit at
     * left+300 and left+600.
     */
    private static List<Line> createThickLines(Point topLeft, float preferredWidth) {
        List<Line> thickLines = new LinkedList<>();

        float cellSize = preferredWidth / 9f;
        float currentX = topLeft.getX();

        int index;
        // The index takes the values 0, 3, 6 and 9 while currentX advances three cells each step,
        // so each step lands on a box boundary; 0 and 9 are the outer edges.
        for (index = 0; index < 10; index += 3) {
            if (index != 0 && index != 9) {
                thickLines.add(new Line(currentX, topLeft.getY(), currentX, topLeft.getY() + preferredWidth));
            }

            currentX += 3 * cellSize;
        }

        float currentY = topLeft.getY();
        for (index = 0; index < 10; index += 3) {
            if (index != 0 && index != 9) {
                thickLines.add(new Line(topLeft.getX(), currentY, topLeft.getX() + preferredWidth, currentY));
            }

            currentY += 3 * cellSize;
        }

        return thickLines;
    }

    /**
     * Builds short segments for the six inner lines in each direction that are not box borders,
     * with 9 segments per line, giving 108 in all. Each segment is centred within one cell.
     * Example: a width of 900 gives cellSize 100 and lineWidth about 61.5, leaving a gap of about
     * 19.2 at each end. All segments share one start time.
     */
    private static List<AnimatedLine> createThinLines(Point topLeft, float preferredWidth) {
        List<AnimatedLine> thinLines = new LinkedList<>();
        long startTime = SystemClock.uptimeMillis();
        final float cellSize = preferredWidth / 9f;
        // Thin line segments are shorter than a cell, leaving gaps at the crossings
        final float lineWidth = (float) (cellSize / 1.625);
        float offset;
        
        float currentX = topLeft.getX();
        int index;
        for (index = 0; index < 10; index++) {
            if (index != 0 && index != 3 && index != 6 && index != 9) {
                // Starting at the top plus half of the space the segment leaves unused centres the
                // first segment in the first row's cell.
                offset = topLeft.getY() + (cellSize - lineWidth) / 2f;
                for (int segment = 0; segment < 9; segment++) {
                    thinLines.add(new AnimatedLine(currentX, offset, currentX, offset + lineWidth, startTime));
                    offset += cellSize;
                }
            }
            currentX += cellSize;
        }

        float currentY = topLeft.getY();

        for (index = 0; index < 10; index++) {
            if (index != 0 && index != 3 && index != 6 && index != 9) {
                offset = topLeft.getX() + (cellSize - lineWidth) / 2f;
                for (int segment = 0; segment < 9; segment++) {
                    thinLines.add(new AnimatedLine(offset, currentY, offset + lineWidth, currentY, startTime));
                    offset += cellSize;
                }
            }
            currentY += cellSize;
        }

        return thinLines;
    }

    /**
     * Returns null until onMeasure has created a renderer, which happens only once a theme is set.
     * The digit highlight is applied only when highlightingEnabled is true, and at game end cell
     * highlighting is switched off whatever areCircledLockedCells says.
     */
    private HighlightComputer createHighlighter(Integer selectedCellIndex) {
        if (renderer == null) return null;

        Point topLeft = new Point(getPaddingLeft(), getPaddingTop());
        HighlightComputer highlighter = new HighlightComputer(state, topLeft,
                boardWidth / 9f, renderer);   
        highlighter.setAnimateEnabled(animationsEnabled);
        // The selected index always comes from activeCell, while the animated index is the
        // argument. The two can differ: setCellDigit animates the edited cell without changing the
        // selection.
        highlighter.setSelectedIndex(activeCell);
        if (highlightingEnabled)
            highlighter.setHighlightedDigit(highlightableDigit);
        highlighter.setInvalidCells(invalidCells);
        if (selectedCellIndex != null)
            highlighter.setAnimatedIndex(selectedCellIndex);
        if (gameEndEnabled) {
            highlighter.setHighlightEnabled(false);
        }
        else {
            highlighter.setHighlightEnabled(areCircledLockedCells);
        }
        return highlighter;
    }

    private boolean[] getInitialInvalidCells() {
        boolean[] invalidCells = new boolean[81];
        for (int index = 0; index < 81; index++) {
            invalidCells[index] = false;
        }

        return invalidCells;
    }

    /**
     * Flags a cell only when it is an EmptyCell holding a non-null value that isCorrect rejects;
     * every other cell is false. A null state gives all false, which is what initialize gets.
     */
    private boolean[] getInvalidCells() {
        boolean[] invalidCells = new boolean[81];

        if (state == null) {
            return getInitialInvalidCells();
        }

        for (int index = 0; index < 81; index++) {
            final Cell cell = state.get(index);
            if ((cell instanceof EmptyCell)) {
                EmptyCell emptyCell = (EmptyCell) cell;

                if (emptyCell.getValue() != null && !emptyCell.isCorrect()) {
                    invalidCells[index] = true;
                } else {
                    invalidCells[index] = false;
                }
            } else {
                invalidCells[index] = false;
            }
        }

        return invalidCells;
    }

    /**
     * Thin lines use the game-end paint while gameEndEnabled is set, and they are drawn animated
     * with the current time only while blinking. Thick lines always use thickPaint. The caller
     * must make sure renderer is non-null.
     */
    private void drawBoard(Canvas canvas, long currentTime) {
        Iterator<AnimatedLine> lineIterator = thinLines.iterator();
        Paint paint;
        while (lineIterator.hasNext()) {
            AnimatedLine line = lineIterator.next();
            paint = gameEndEnabled ?
                renderer.gameEndPaint :
                renderer.thinPaint;
            if (blinking) {
                line.drawAnimated(canvas, currentTime, paint);
            } else {
                line.draw(canvas, paint);
            }
        }

        Iterator<Line> thickLineIterator = thickLines.iterator();
        while (thickLineIterator.hasNext()) {
            Line line = thickLineIterator.next();
            paint = renderer.thickPaint;
            line.draw(canvas, paint);
        }
    }

    private List<CellRenderer> computeHighlights(Integer selectedCellIndex, long currentTime) {
        HighlightComputer highlighter = createHighlighter(selectedCellIndex);
        if (highlighter == null) {
            return new ArrayList<>();
        }

        return highlighter.layoutCells(cellViews, currentTime);
    }

    /**
     * Works like computeHighlights but clears the highlighted digit that createHighlighter may
     * have set, so no digit is emphasised.
     */
    private List<CellRenderer> computeHighlightsWithoutSelection(Integer selectedCellIndex, long currentTime) {
        HighlightComputer highlighter = createHighlighter(selectedCellIndex);
        if (highlighter == null) {
            return new ArrayList<>();
        }
        highlighter.setHighlightedDigit(null);
        return highlighter.layoutCells(cellViews, currentTime);
    }

    private int cellIndexAt(float x, float y) {
        int row = rowAt(y);
        int column = columnAt(x);
        return GridIndex.indexOf(row, column);
    }

    /**
     * Walks the column boundaries one cell at a time, counting those that x is past; an x exactly
     * on a boundary belongs to the left column. Example: with padding 10 and cellSize 100, x=250
     * passes 110 and 210, then stops at 310, giving column 2. Callers check isInsideBoard first.
     */
    private int columnAt(float x) {
        float leftBound = getPaddingLeft();
        float rightBound = leftBound + this.boardWidth;
        int columnIndex = 0;

        for (float boundary = leftBound + this.cellSize; boundary <= rightBound; boundary += this.cellSize) {
            if (x <= boundary) {
                break;
            }
            columnIndex++;
        }

        return columnIndex;
    }

    /**
     * Same walk as columnAt but down the rows. boardHeight always equals boardWidth, so both use
     * the same cellSize.
     */
    private int rowAt(float y) {
        float topBound = getPaddingTop();
        float bottomBound = topBound + this.boardHeight;
        int rowIndex = 0;

        for (float boundary = topBound + this.cellSize; boundary <= bottomBound; boundary += this.cellSize) {
            if (y <= boundary) {
                break;
            }

            rowIndex++;
        }

        return rowIndex;
    }

    /**
     * Leaving theme null makes onMeasure skip building the lines and renderer until setTheme is
     * called. getInvalidCells runs here with a null state, so every flag starts false.
     */
    private void initialize() {
        gestureDetector = new GestureDetector(getContext(),
            new GestureListener(this));
        boardWidth = 0f;
        boardHeight = 0f;
        cellSize = 0f;
        theme = null;
        thinLines = new LinkedList<>();
        thickLines = new LinkedList<>();
        activeCell = null;
        state = null;
        stateChangeListener = null;
        cellSelectListener = null;
        invalidCells = getInvalidCells();
        animationsEnabled = true;
        gameEndEnabled = false;
    }

    /**
     * The bounds are strict, so touches on the board's outer edge or in the padding are ignored.
     */
    private boolean isInsideBoard(float x, float y) {
        Point topLeft = new Point(getPaddingLeft(), getPaddingTop());
        Point bottomRight = new Point(topLeft);
        bottomRight.setX(bottomRight.getX() + boardWidth);
        bottomRight.setY(bottomRight.getY() + boardHeight);
        boolean insideHorizontally = false;
        if ((x > topLeft.getX()) && (x < bottomRight.getX())) {
            insideHorizontally = true;
        }
        boolean insideVertically = false;
        if ((y > topLeft.getY()) && (y < bottomRight.getY())) {
            insideVertically = true;
        }

        return insideHorizontally && insideVertically;
    }

    private void refreshHighlights(Integer selectedCellIndex, long currentTimeMillis) {
        setHighlights(computeHighlights(selectedCellIndex, currentTimeMillis));
    }

    private void refreshHighlightsWithoutSelection(Integer selectedCellIndex, long currentTimeMillis) {
        setHighlights(computeHighlightsWithoutSelection(selectedCellIndex, currentTimeMillis));
    }

    private void notifyCellSelected(Integer selectedCellIndex) {
        if (state != null) {
            Cell selectedCell = state.get(selectedCellIndex);
            if (cellSelectListener != null &&
                    cellSelectListener.onCellSelected(selectedCellIndex, selectedCell)) {
                playClickSound();
            }
        }
    }

    /**
     * Along with storing the layout and posting a redraw, this notifies the state-change listener
     * on every refresh.
     */
    private void setHighlights(List<CellRenderer> cellViews) {
        this.cellViews = cellViews;
        postInvalidate();
        if (stateChangeListener == null) return;
        stateChangeListener.onStateChanged(state);
    }

    private void playClickSound() {
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    /**
     * Replaces the flags with a fresh all-false array without recomputing the layout, so the
     * change shows only after the next refresh.
     */
    public void clearInvalidFlags() {
        invalidCells = new boolean[81];
    }

    /**
     * Unlike the refreshHighlights path, this does not notify the state-change listener.
     */
    public void setSelection(Integer selectedCellIndex, Integer digitToHighlight) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        activeCell = selectedCellIndex;
        highlightableDigit = digitToHighlight;
        cellViews = computeHighlights(selectedCellIndex, currentTimeMillis);
        postInvalidate();
    }

    /**
     * A value of 0 clears the cell and animates nothing; any other value animates the edited cell.
     */
    public void setCellDigit(int cellIndex, int value) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        setCellValueOnly(cellIndex, value);
        if (value == 0) {
            refreshHighlights(null, currentTimeMillis);
        }
        else {
            refreshHighlights(cellIndex, currentTimeMillis);
        }
    }

    /**
     * Keys are cell indices and values are digits, so the map can add at most one note per cell. A
     * single refresh runs after all the changes.
     */
    public void setCellAndNotes(int cellIndex, Cell cell, Map<Integer, Integer> notes) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        replaceCell(cellIndex, cell);
        for (Map.Entry<Integer,Integer> entry : notes.entrySet()) {
            addNote(entry.getKey(), entry.getValue());
        }
        refreshHighlights(null, currentTimeMillis);
    }
    public void setCellDigitWithoutSelection(int cellIndex, int value) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        setCellValueOnly(cellIndex, value);
        if (value == 0) {
            refreshHighlightsWithoutSelection(null, currentTimeMillis);
        }
        else {
            refreshHighlightsWithoutSelection(cellIndex, currentTimeMillis);
        }
    }

    /**
     * Locked cells are ignored. A CandidateCell is swapped in the state for a new EmptyCell built
     * from it before the value is set. A non-zero value also becomes the highlighted digit.
     * Nothing is redrawn; callers refresh afterwards.
     */
    public void setCellValueOnly(int cellIndex, int value) {
        final Cell cell = state.get(cellIndex);

        if (cell instanceof LockedCell)
            return;

        EmptyCell emptyCell = ((EmptyCell) cell);
        if (emptyCell instanceof CandidateCell) {
            emptyCell = new EmptyCell(emptyCell);
            state.set(emptyCell, cellIndex);
        }

        if (value == 0) {
            emptyCell.setProposedValue(null);
        } else {
            emptyCell.setProposedValue(value);
            highlightableDigit = value;
        }
        invalidCells[cellIndex] = false;
    }

    public void replaceCell(int cellIndex, Cell cell) {
        state.set(cell, cellIndex);
        invalidCells[cellIndex] = false;
    }

    /**
     * Ignores digits outside 1 to 9 and locked cells, and refuses a new digit once a cell holds 8
     * marks. Example: with marks 1 to 8, adding 9 returns early, while adding 5 reaches addMark. A
     * plain empty cell is replaced by a CandidateCell. Nothing is redrawn.
     */
    public void addNote(int index, int digit) {
        if (digit < 1 || digit > 9) return;

        final Cell cell = state.get(index);

        if (cell instanceof LockedCell)
            return;

        if (cell instanceof CandidateCell) {
            final CandidateCell candidateCell = (CandidateCell) cell;

            if (candidateCell.getMarks().size() == 8 && !candidateCell.hasMark(digit)) {
                return;
            }
            candidateCell.addMark(digit);
        }
        else if (cell instanceof EmptyCell) {
            final CandidateCell newCell = new CandidateCell((EmptyCell) cell);
            newCell.addMark(digit);
            state.set(newCell, index);
        }

        invalidCells[index] = false;
    }

    public void refreshInvalidCells() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        invalidCells = getInvalidCells();
        cellViews = computeHighlights(null, currentTimeMillis);
        postInvalidate();
    }

    /**
     * Uses the same 1 to 9 range, locked-cell check and 8-mark limit as addNote. addNote records
     * whether the digit is being added: an added mark animates the cell, while a removed mark
     * refreshes with no animated cell. A plain empty cell always counts as an add.
     */
    public void toggleNote(int index, int digit) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        boolean addNote = true;

        if (digit < 1 || digit > 9) return;

        final Cell cell = state.get(index);

        if (cell instanceof LockedCell)
            return;

        if (cell instanceof CandidateCell) {
            final CandidateCell candidateCell = (CandidateCell) cell;

            if (candidateCell.getMarks().size() == 8 && !candidateCell.hasMark(digit)) {
                return;
            }

            addNote = !candidateCell.hasMark(digit);
            candidateCell.toggleMark(digit);
        }
        else if (cell instanceof EmptyCell) {
            final CandidateCell newCell = new CandidateCell((EmptyCell) cell);
            newCell.toggleMark(digit);
            state.set(newCell, index);
        }

        invalidCells[index] = false;
        if (addNote) {
            refreshHighlights(index, currentTimeMillis);
        } else {
            refreshHighlights(null, currentTimeMillis);
        }
    }

    /**
     * Each element is cast to Integer, and indices outside the current layout are skipped.
     */
    public void startCellAnimations(Collection cellIndices) {
        long currentTime = SystemClock.uptimeMillis();
        for (Object index : cellIndices) {
            int cellIndex = (Integer) index;
            if (cellIndex >= 0 && cellIndex < cellViews.size()) {
                CellRenderer renderer = cellViews.get(cellIndex);
                renderer.markSameDigit(currentTime);
            }
        }
        postInvalidate();
    }

    public void startInvalidAnimations(Collection cellIndices) {
        long currentTime = SystemClock.uptimeMillis();
        for (Object obj : cellIndices) {
            int cellIndex = (Integer) obj;
            if (cellIndex >= 0 && cellIndex < cellViews.size()) {
                CellRenderer renderer = cellViews.get(cellIndex);
                renderer.markInvalid(currentTime);
            }
        }
        postInvalidate();
    }

    /**
     * Clears the proposed value of every EmptyCell and turns each notes cell back into a new
     * EmptyCell. It then resets all invalid flags and refreshes with no animated cell.
     */
    public void clearBoard() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        for (int index = 0; index < 81; index++) {
            final Cell cell = state.get(index);

            if ((cell instanceof EmptyCell)) {
                EmptyCell emptyCell = (EmptyCell) cell;

                if (cell instanceof CandidateCell) {
                    emptyCell = new EmptyCell(emptyCell);
                    state.set(emptyCell, index);
                }

                emptyCell.setProposedValue(null);
            }
        }

        invalidCells = getInitialInvalidCells();
        refreshHighlights(null, currentTimeMillis);
    }

    public Integer getActiveCell() { return this.activeCell; }
    public Integer getHighlightableDigit() {
        return this.highlightableDigit;
    }
    public Sudoku getState() { return this.state; }
    public Theme getTheme() { return this.theme; }
    public Cell getCell(int index) {
        return this.state.get(index);
    }

    /**
     * After drawing, asks for another animation frame while any cell renderer is still visible at
     * the current time; once none is visible, the redraw loop stops.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            long currentTimeMillis = SystemClock.uptimeMillis();
            drawBoard(canvas, currentTimeMillis);
            if (state != null) {
                boolean allInvisible = true;
                for (CellRenderer renderer : cellViews) {
                    renderer.draw(canvas, currentTimeMillis);
                    if (renderer.isVisibleAt(currentTimeMillis)) {
                        allInvisible = false;
                    }
                }
                if (!allInvisible) {
                    postInvalidateOnAnimation();
                }
            }
        }
    }

    /**
     * The height spec is ignored and the board is made square from the width. The measured height
     * is the top padding plus widthSize plus the bottom padding. Example: width 1080 with padding
     * 20 on each side gives boardWidth 1040, cellSize about 115.6 and a measured height of 1120.
     * Every measure pass made with a theme rebuilds the lines and renderer and refreshes the
     * layout, which also notifies the listener.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        long currentTimeMillis = SystemClock.uptimeMillis();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        boardWidth = widthSize - getPaddingLeft() - getPaddingRight();
        boardHeight = boardWidth;
        cellSize = boardWidth / 9.0f;

        if (theme == null) {
            setMeasuredDimension(widthSize, getPaddingTop() + widthSize + getPaddingBottom());
            return;
        }

        Point topLeft = new Point(getPaddingLeft(), getPaddingTop());
        thinLines = createThinLines(topLeft, boardWidth);
        thickLines = createThickLines(topLeft, boardWidth);
        renderer = BoardRenderer.create(theme, boardWidth / 9.0f, getContext());
        refreshHighlights(null, currentTimeMillis);
        setMeasuredDimension(widthSize, getPaddingTop() + widthSize + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Clears the selection and the highlighted digit before installing the new state.
     */
    public void loadState(Sudoku state) {
        activeCell = null;
        this.highlightableDigit = null;
        setState(state);
    }

    public boolean isLocked(int cellIndex) {
        return state.get(cellIndex) instanceof LockedCell;
    }

    /**
     * The newly selected cell is also the one that gets animated.
     */
    public void setActiveCell(Integer index) {
        long currentTime = SystemClock.uptimeMillis();
        setActiveCellWithoutRedrawing(index);
        cellViews = computeHighlights(index, currentTime);
        postInvalidate();
    }

    public void setActiveCellWithoutRedrawing(Integer index) {
        this.activeCell = index;
    }

    public void setAnimationsEnabled(boolean enabled) {
        this.animationsEnabled = enabled;
    }

    public void setAreCircledLockedCells(boolean shouldCircle) {
        this.areCircledLockedCells = shouldCircle;
    }

    /**
     * setGameEndNarrowLines(false) also clears blinking, which ends any running BlinkRunnable
     * loop. Passing true restarts the line animations and starts a new blink thread.
     */
    public void setBlinking(boolean blinking) {
        setGameEndNarrowLines(blinking);
        this.blinking = blinking;
        if (blinking) {
            advanceLines(SystemClock.uptimeMillis());
            new Thread(new BlinkRunnable()).start();
        }
    }

    /**
     * Turning this off also stops blinking.
     */
    public void setGameEndNarrowLines(boolean narrow) {
        this.gameEndEnabled = narrow;
        postInvalidate();
        if (!narrow) {
            this.gameEndEnabled = false;
            this.blinking = false;
        }
    }

    public void setHighlightableDigit(Integer digit) {
        long currentTime = SystemClock.uptimeMillis();
        setHighlightableDigitWithoutRedrawing(digit);
        cellViews = computeHighlights(null, currentTime);
        postInvalidate();
    }

    public void setHighlightableDigitWithoutRedrawing(Integer digit) {
        this.highlightableDigit = digit;
    }

    public void setHighlightingEnabled(boolean enabled) {
        highlightingEnabled = enabled;
    }

    /**
     * Clears the selection and the highlighted digit so nothing stays emphasised at game end.
     */
    public void setIsGameEndEnabled(boolean enabled) {
        long currentTime = SystemClock.uptimeMillis();
        activeCell = null;
        highlightableDigit = null;
        gameEndEnabled = enabled;
        cellViews = computeHighlights(null, currentTime);
        postInvalidate();
    }

    public void setOnCellDoubleTappedListener(CellDoubleTapListener listener) {
        this.cellDoubleTapListener = listener;
    }

    public void setOnCellLongPressedListener(CellLongPressListener listener) {
        this.cellLongPressListener = listener;
    }

    public void setOnCellSelectedListener(SudokuBoardView.CellSelectListener listener) {
        this.cellSelectListener = listener;
    }

    public void setOnStateChangedListener(SudokuBoardView.StateChangeListener callback) {
        this.stateChangeListener = callback;
    }

    /**
     * Resets every invalid flag instead of computing them from the new state; refreshInvalidCells
     * computes them. It also notifies the listener through refreshHighlights.
     */
    public void setState(Sudoku newState) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        this.state = newState;
        this.invalidCells = getInitialInvalidCells();
        refreshHighlights(null, currentTimeMillis);
    }

    /**
     * Any Theme that is not a ColorTheme is converted through fromBase. An existing renderer is
     * re-themed right away; if there is none yet, onMeasure uses this theme when it creates one.
     */
    @Override
    public void setTheme(Theme theme) {
        if (theme instanceof ColorTheme) {
            this.theme = (ColorTheme) theme;
        }
        else {
            this.theme = ColorTheme.Companion.fromBase(theme);
        }
        final BoardRenderer renderer = this.renderer;
        if (renderer != null) {
            renderer.applyTheme(this.theme);
        }
        invalidate();
    }

    void notifyCellDoubleTapped(Integer cellIndex) {
        if (cellIndex != null && cellDoubleTapListener != null && state != null) {
            Cell selectedCell = state.get(cellIndex);

            if (cellDoubleTapListener.onCellDoubleTapped(cellIndex, selectedCell)) {
                playClickSound();
            }
        }
    }

    /**
     * Does nothing when no long-press listener is set; the click sound plays only if the listener
     * returns true.
     */
    void handleLongPress(float x, float y) {
        if (isInsideBoard(x, y) && cellLongPressListener != null) {
            int cellIndex = cellIndexAt(x, y);
            if (cellLongPressListener.onCellLongPressed(cellIndex)) {
                playClickSound();
            }
        }
    }

    /**
     * Reports a double tap when the touch lands on the same cell within 400 ms of the previous
     * in-board touch; otherwise it reports a selection, never both. Example: cell 40 touched at
     * 1000 ms and again at 1300 ms is a double tap, but at 1500 ms it is a selection. The tap
     * record is updated after the callback runs.
     */
    void handleTouchDown(float x, float y) {
        if (isInsideBoard(x, y)) {
            Integer cellIndex = cellIndexAt(x, y);
            if ((SystemClock.uptimeMillis() - lastTapTime < 400) && lastTappedCell.equals(cellIndex)) {
                notifyCellDoubleTapped(cellIndex);
            } else {
                notifyCellSelected(cellIndex);
            }
            lastTappedCell = cellIndex;
            lastTapTime = SystemClock.uptimeMillis();
        }
    }

}
