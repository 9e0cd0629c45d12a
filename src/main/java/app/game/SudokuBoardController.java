/*
 * Turns taps, double taps, long presses and digit picks from a sudoku board view and a digit
 * selection view into cell edits, note toggles, selection changes and digit highlighting. Each
 * edit made by placeDigit or giveHint pushes an UndoEntry with a copy of the cell's prior state
 * and the peer notes it removed, and the undo button pops and restores these. Settings are read
 * once in the constructor and handed to each view or button as its setter is called, so the board,
 * digit selection and toggle button must be set before any input arrives. Once the board reports a
 * complete state, input is locked until loadGame clears the flag.
 */
package app.game;

import android.content.Context;
import android.view.View;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView;
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView;
import ee.britebex.android.view.button.ThemeableButton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.sudoku.config.RemoteConfigKt;
import grid.GridIndex;
import highlight.HighlightInfo;
import sudoku.model.CandidateCell;
import sudoku.model.Cell;
import sudoku.model.EmptyCell;
import sudoku.model.LockedCell;
import sudoku.model.Sudoku;
import app.prompt.SimplePromptArgs;
import app.settings.SettingsStore;
import sudoku.UnfinishedSudoku;
import sudoku.UnfinishedSudokuStorage;
import sudoku2.Difficulty;
import sudoku2.GridSolver;
import sudoku2.SudokuSolver;

public class SudokuBoardController implements
        SudokuBoardView.StateChangeListener,
        SudokuBoardView.CellSelectListener,
        SudokuBoardView.CellDoubleTapListener,
        SudokuBoardView.CellLongPressListener,
        DigitSelectionView.DigitSelectionListener {

    private SudokuBoardView board;
    private DigitSelectionView digitSelection;
    /**
     * Holds one entry per recorded edit, newest on top. loadGame and restart replace it with a new
     * stack rather than clearing it.
     */
    private Stack<UndoEntry> undoStack;

    private EventListener eventListener;
    private ResetListener resetListener;

    private ThemeableButton toggleButton;
    private ThemeableButton undoButton;
    private ThemeableButton restartButton;

    private Context context;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * These settings are a snapshot taken by loadSettings in the constructor and are not re-read
     * later.
     */
    private boolean showLockedCellsSetting;
    private boolean animationsEnabled;
    private boolean highlightSameDigits;
    private boolean showRemainingDigits;
    private boolean doubleTapErase;
    private boolean holdToErase;
    private boolean autoRemovePencilMarks;
    /**
     * Set only by lockInput and cleared only by loadGame, so a completed board stays locked until
     * a new game is loaded.
     */
    private boolean inputLocked;

    public SudokuBoardController(Context context, FirebaseRemoteConfig remoteConfig) {
        this.context = context;
        this.remoteConfig = remoteConfig;
        undoStack = new Stack<>();

        loadSettings(context);
    }

    /**
     * Puts a digit into a cell, or toggles a note when the toggle button is active, and records
     * the change for undo. Locked cells are left alone and record nothing. In digit mode, tapping
     * the value a cell already holds clears it: a cell holding 5 that receives 5 gets 0.
     */
    private void placeDigit(int cellIndex, int digit) {
        // Can't edit locked cells
        if (board.isLocked(cellIndex))
            return;

        Cell cell = board.getCell(cellIndex);
        // The copy is taken before any change so that undo restores the cell as it was.
        Cell cellState = copyCell(cell);

        Map<Integer, Integer> affectedCells;

        if (!toggleButton.isActive()) {
            // If the cell already contains this value, then we clear the cell
            Integer value = cell.getValue();
            if (value != null && value.equals(digit))
                digit = 0;

            affectedCells = autoRemovePencilMarks ?
                    collectPeerCandidates(cellIndex, digit) :
                    new HashMap<>();

            // Peer notes are removed before the digit is written. The cast inside removeNotes
            // holds because collectPeerCandidates records only cells that hasCandidate found to be
            // CandidateCell.
            removeNotes(affectedCells);
            board.setCellDigit(cellIndex, digit);

        } else {
            // In note mode a zero cannot be toggled as a note, so erasing goes through
            // setCellDigit instead. No peer notes are touched in this mode, and the entry records
            // an empty map.
            if (digit != 0)
                board.toggleNote(cellIndex, digit);
            else
                board.setCellDigit(cellIndex, digit);

            affectedCells = new HashMap<>();
        }

        recordMove(cellIndex, cellState, affectedCells);
    }

    private void saveProgress() {
        // Reads the difficulty from the current board state, so this needs the board view to be
        // set.
        Difficulty difficulty = getState().getDifficulty();
        UnfinishedSudokuStorage.pauseUnfinishedSudoku(context, difficulty);
    }

    /**
     * The two setters change the active cell and highlight without redrawing, and
     * refreshInvalidCells is the only call after them.
     */
    private void clearSelection() {
        board.setActiveCellWithoutRedrawing(null);
        board.setHighlightableDigitWithoutRedrawing(null);
        digitSelection.setActiveDigit(null);
        board.refreshInvalidCells();
    }

    /**
     * Counts how often each digit appears and passes the counts to the digit selection. For a
     * board with three 4s and one 7 the map is {4:3, 7:1}. Digits that are absent get no key at
     * all, not a zero.
     */
    private void updateUsedDigits(Sudoku sudoku) {
        if (sudoku == null) {
            digitSelection.setUsedDigits(fullDigitCounts());
            return;
        }

        // Calculate how many times does each digit appear on the board
        Map<Integer, Integer> usedDigits = new HashMap<>();
        for (Cell cell: sudoku) {
            Integer value = cell.getValue();
            if (value == null)
                continue;

            Integer count = usedDigits.get(value);
            if (count == null) {
                usedDigits.put(value, 1);
            }
            else {
                usedDigits.put(value, count + 1);
            }
        }

        digitSelection.setUsedDigits(usedDigits);
    }

    /**
     * Checks LockedCell first, then CandidateCell. Any other cell is cast to EmptyCell, so a Cell
     * of another type would throw ClassCastException here.
     */
    private static Cell copyCell(Cell cell) {
        if (cell instanceof LockedCell)
            return new LockedCell((LockedCell)cell);

        if (cell instanceof CandidateCell)
            return new CandidateCell((CandidateCell)cell);

        return new EmptyCell((EmptyCell)cell);
    }

    private void clearCell(int cellIndex) {
        // A finished board keeps its digits.
        if (inputLocked)
            return;
        // Clearing goes through placeDigit with 0, so it skips locked cells and is recorded on the
        // undo stack like any other edit.
        placeDigit(cellIndex, 0);
    }

    /**
     * Default digit counts, used when there is no board state:
     * lets the digit selection know that there are 9 of each digit.
     * @return digit counts for all digits
     */
    private Map<Integer, Integer> fullDigitCounts() {
        Map<Integer, Integer> result = new HashMap<>();
        for (int digit = 1; digit <= 9; digit++)
            result.put(digit, 9);
        return result;
    }

    private void loadLockedCellsSetting(Context context) {
        // A stored value always wins. Otherwise the remote config decides, and its value is
        // written back, so later loads read the stored copy and no longer consult remote config.
        if (SettingsStore.hasSetting(R.string.settings_show_locked_cells, context)) {
            showLockedCellsSetting =
                    SettingsStore.getBoolean(R.string.settings_show_locked_cells, context);
        }
        else {
            boolean showLockedCells =
                    RemoteConfigKt.shouldCircleLockedCells(remoteConfig, context);

            SettingsStore.setBoolean(R.string.settings_show_locked_cells, showLockedCells, context);
            showLockedCellsSetting = showLockedCells;
        }
    }
    /**
     * Load board view settings
     */
    private void loadSettings(Context context) {
        // All six flags are read from stored settings with no fallback here. Only the locked-cells
        // flag has a remote default.
        animationsEnabled = SettingsStore.getBoolean(R.string.settings_on_board_animations, context);
        highlightSameDigits = SettingsStore.getBoolean(R.string.settings_show_same_digits, context);
        showRemainingDigits = SettingsStore.getBoolean(R.string.settings_show_remaining_digits, context);
        doubleTapErase = SettingsStore.getBoolean(R.string.settings_double_tap_erase, context);
        holdToErase = SettingsStore.getBoolean(R.string.settings_hold_to_erase, context);
        autoRemovePencilMarks = SettingsStore.getBoolean(R.string.settings_automatic_pencil_value_removal, context);
        loadLockedCellsSetting(context);
    }

    private boolean isSolved() {
        return getState().isSolved();
    }

    private void lockInput() {
        // Without a reset listener this returns before setting inputLocked, so the board is not
        // locked at all.
        if (resetListener == null)
            return;

        // The listener is notified before the flag is set and before the toggle and digit
        // selection are reset.
        resetListener.onReset();

        // Lock the controller
        inputLocked = true;

        toggleButton.setActive(false);
        digitSelection.setActiveDigit(null);
    }

    /**
     * Sends a prompt event to the event listener
     */
    private void sendDialogEvent(
            Integer iconResourceId,
            String title,
            String text,
            String primaryButtonText,
            String negativeButtonText,
            Function0<Unit> callback) {

        // With no event listener the prompt is dropped, so the callback, such as the restart,
        // never runs.
        if (eventListener == null)
            return;

        final SimplePromptArgs args =
                new SimplePromptArgs(
                        primaryButtonText,
                        callback,
                        negativeButtonText,
                        iconResourceId,
                        title,
                        text,
                        null,
                        null,
                        true);

        eventListener.onEvent(args);
    }

    private boolean hasCandidate(Cell cell, int digit) {
        if (cell instanceof CandidateCell)
            return ((CandidateCell)cell).hasMark(digit);

        return false;
    }

    /**
     * Maps the index of each cell that has the digit as a note to that digit. Given cells {3: note
     * 6, 8: no note 6} and digit 6, it yields {3:6}.
     */
    private Map<Integer, Integer> filterByCandidate(Map<Integer, Cell> cells, int digit) {
        Map<Integer, Integer> result = new HashMap<>();

        for (Map.Entry<Integer, Cell> entry: cells.entrySet()) {
            if (hasCandidate(entry.getValue(), digit))
                result.put(entry.getKey(), digit);
        }

        return result;
    }

    /**
     * Gathers every cell in the target's row, column and box that has the digit as a note. A cell
     * shared by the row and the box is written twice under the same key with the same value, so it
     * appears once. For example, placing 3 at index 0 with note 3 in index 1 gives {1:3}.
     */
    private Map<Integer, Integer> collectPeerCandidates(int cellIndex, int digit) {
        Map<Integer, Integer> result = new HashMap<>();

        int rowIndex = GridIndex.row(cellIndex);
        int columnIndex = GridIndex.column(cellIndex);
        int boxIndex = GridIndex.box(cellIndex);

        Sudoku sudoku = board.getState();

        Map<Integer, Cell> row = sudoku.getRowMap(rowIndex);
        Map<Integer, Cell> column = sudoku.getColumnMap(columnIndex);
        Map<Integer, Cell> box = sudoku.getBoxMap(boxIndex);

        // Filter the cells for the given digit and add them to the map

        result.putAll(filterByCandidate(row, digit));
        result.putAll(filterByCandidate(column, digit));
        result.putAll(filterByCandidate(box, digit));

        return result;
    }

    /** Takes each recorded digit out of its peer's notes. */
    private void removeNotes(Map<Integer, Integer> affectedCells) {
        for (Map.Entry<Integer, Integer> entry : affectedCells.entrySet())
            ((CandidateCell) board.getCell(entry.getKey())).removeMark(entry.getValue());
    }

    private void recordMove(int cellIndex, Cell cellState, Map<Integer, Integer> affectedCells) {
        UndoEntry entry = new UndoEntry(
                cellIndex,
                cellState,
                affectedCells);

        // The entry stores the copied cell state and the map of removed notes, which is what
        // UndoClickListener restores.
        undoStack.add(entry);
    }

    public void saveGame(Sudoku sudoku) {
        // Saves the given sudoku together with the current pencil-removal, digit-highlight and
        // remaining-count settings.
        UnfinishedSudoku state = new UnfinishedSudoku(sudoku);
        state.setAutomaticPencilRemoval(autoRemovePencilMarks);
        state.setDigitHighlight(highlightSameDigits);
        state.setRemainingDigitCount(showRemainingDigits);

        UnfinishedSudokuStorage.saveUnfinishedSudoku(context, state);
    }

    public void setDigitSelection(DigitSelectionView digitSelection) {
        this.digitSelection = digitSelection;
        // Registers this controller for digit picks, then applies the setting snapshot to the
        // view.
        digitSelection.setOnDigitSelectedListener(this);
        this.digitSelection.setShowRemainingDigits(showRemainingDigits);
        this.digitSelection.setAnimationsEnabled(animationsEnabled);
    }

    public void setResetListener(ResetListener listener) {
        this.resetListener = listener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setToggleButton(ThemeableButton button) {
        toggleButton = button;
        // The listener does nothing. placeDigit only reads the button's active state, and
        // lockInput and loadGame reset it.
        toggleButton.setOnClickListener(new NoOpClickListener());
    }

    public void setRestartButton(ThemeableButton button) {
        restartButton = button;
        restartButton.setOnClickListener(new RestartClickListener());
    }

    public void setBoardState(Sudoku state) {
        board.setState(state);
    }

    public void setBoardView(SudokuBoardView view) {
        this.board = view;
        // Registers this controller for state changes, cell selection, double taps and long
        // presses, then applies the display settings.
        view.setOnStateChangedListener(this);
        view.setOnCellSelectedListener(this);
        view.setAnimationsEnabled(animationsEnabled);
        view.setHighlightingEnabled(highlightSameDigits);
        view.setOnCellDoubleTappedListener(this);
        view.setOnCellLongPressedListener(this);
        view.setAreCircledLockedCells(showLockedCellsSetting);
    }

    public void setUndoButton(ThemeableButton button) {
        this.undoButton = button;
        undoButton.setOnClickListener(new UndoClickListener());
        undoButton.setTapTimeout(0L);
    }

    /**
     * Saves progress, then asks the state for its candidate cells. If there are none, it returns
     * false. Otherwise it clears invalid flags, the active digit, the active cell and the
     * highlight, animates those cells and returns true, which giveHint treats as the hint being
     * given.
     */
    public boolean tryFillCandidates() {
        saveProgress();
        Sudoku sudoku = getState();
        HashSet<Integer> candidateCells = sudoku.getCandidateCells();

        // Returns true when there is at least some work to be done
        if (candidateCells.isEmpty())
            return false;

        board.clearInvalidFlags();

        digitSelection.setActiveDigit(null);

        board.setActiveCellWithoutRedrawing(null);
        board.setHighlightableDigit(null);

        board.startInvalidAnimations(candidateCells);
        return true;
    }

    /**
     * Saves progress and returns isSolved. Selection is cleared only when the result is false.
     */
    public boolean checkSolved() {
        saveProgress();
        boolean completed = isSolved();
        if (!completed)
            clearSelection();

        return completed;
    }

    @Override
    public boolean onCellLongPressed(int cellIndex) {
        // When hold-to-erase is off, false is returned so the long press is left unhandled.
        // clearCell still ignores the press while input is locked.
        if (holdToErase) {
            clearCell(cellIndex);
            return true;
        }
        return false;
    }

    @Override
    public void onStateChanged(Sudoku state) {
        if (inputLocked)
            return;

        // Digit counts are refreshed on every change while unlocked. After locking, later changes
        // no longer update them.
        updateUsedDigits(state);

        if (state == null || !state.isComplete() || inputLocked)
            return;

        // Locking happens only for a non-null, complete state.
        lockInput();
    }

    @Override
    public void onDigitSelected(int digit) {
        if (inputLocked)
            return;

        // Three cases, in order: a selected cell receives the digit; picking the digit already
        // active ends digit search; any other digit starts search mode and highlights that digit.
        Integer activeCellIndex = board.getActiveCell();
        Integer activeDigit = digitSelection.getActiveDigit();

        /*
         * When a cell is selected, then selecting a digit always
         * inputs the digit into the cell
         */
        if (activeCellIndex != null) {
            placeDigit(activeCellIndex, digit);
            return;
        }

        /*
         * When the digit selector is already in search digit mode
         * and the digit is deselected, then we stop the search
         */
        if (activeDigit != null && activeDigit.equals(digit)) {
            digitSelection.setActiveDigit(null);
            board.setHighlightableDigit(null);
            return;
        }

        /*
         * Otherwise we enter the search digit mode and highlight
         * all the same digits on the board
         */
        digitSelection.setActiveDigit(digit);
        board.setHighlightableDigit(digit);
    }

    @Override
    public boolean onCellSelected(int cellIndex, Cell cellState) {
        if (inputLocked)
            return false;

        Integer activeCellIndex = board.getActiveCell();
        Integer activeDigit = digitSelection.getActiveDigit();
        // The highlight is read before this tap changes anything, so the final check compares
        // against the digit highlighted before the tap.
        Integer highlightDigit = board.getHighlightableDigit();

        /*
         * If the digit selector is in digit search mode,
         * then the digit is placed into the selected cell
         */
        if (activeDigit != null) {
            placeDigit(cellIndex, activeDigit);
            return true;
        }

        /*
         * When the selected cell was just tapped on, then we now
         * deselect that cell
         */
        if (activeCellIndex != null && activeCellIndex.equals(cellIndex)) {
            board.setSelection(null, null);
        }

        /*
         * Otherwise we select that cell and highlight
         * all the same digits on the board
         */
        else {
            // Only empty cells are selected
            if (cellState instanceof EmptyCell) {
                Integer cellDigit = cellState.getValue();

                // An empty cell holding a value is selected together with that value
                if (cellDigit != null) {
                    board.setSelection(cellIndex, cellState.getValue());
                }
                else {
                    board.setActiveCell(cellIndex);
                }
            }

            // Other cells are not selected; their digit is highlighted instead
            else {
                board.setActiveCell(null);
                board.setHighlightableDigit(cellState.getValue());
            }

            // Tapping a digit that is already highlighted clears the highlight
            // when no cell is active
            if (cellState.getValue() != null &&
                    cellState.getValue().equals(highlightDigit) &&
                    board.getActiveCell() == null)
                board.setHighlightableDigit(null);
        }

        // Every tap handled while unlocked reports true, including one that only deselects.
        return true;
    }

    @Override
    public boolean onCellDoubleTapped(int index, Cell state) {
        // There is no inputLocked check here. The erase path is guarded inside clearCell, and the
        // select path is guarded inside onCellSelected. Both branches report the tap as handled.
        if (doubleTapErase) {
            clearCell(index);
        }
        else {
            onCellSelected(index, state);
        }
        return true;
    }

    public Sudoku getState() {
        return board.getState();
    }

    private class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) { }
    }

    /**
     * Gives one hint in stages. If tryFillCandidates found candidate cells to animate, it stops
     * there. It also stops unless checkSolved returns true. Otherwise it asks GridSolver for the
     * next cell and, if that cell is an EmptyCell, writes its supposed value and animates it.
     * Progress is saved here and again inside the two checks.
     */
    public void giveHint() {
        saveProgress();

        if (tryFillCandidates())
            return;

        if (!checkSolved())
            return;

        Sudoku sudoku = getState();
        Integer nextCellIndex = GridSolver.findNextCell(sudoku.toGrid());

        if (nextCellIndex == null)
            return;

        Cell nextCell = sudoku.get(nextCellIndex);

        if (!(nextCell instanceof EmptyCell))
            return;

        // Record move before updating the board state
        final Cell originalCellState = copyCell(nextCell);

        int nextCellSolution = ((EmptyCell)nextCell).getSupposedValue();
        Map<Integer, Integer> affectedCells = autoRemovePencilMarks ?
                collectPeerCandidates(nextCellIndex, nextCellSolution) :
                new HashMap<>();

        // The entry has the same shape as one from placeDigit, so the undo button reverts a hint
        // the same way, with any removed peer notes restored.
        recordMove(nextCellIndex, originalCellState, affectedCells);

        // Selection and highlight are cleared without redrawing. The cell write and the animation
        // follow.
        digitSelection.setActiveDigit(null);

        board.setActiveCellWithoutRedrawing(null);
        board.setHighlightableDigitWithoutRedrawing(null);

        removeNotes(affectedCells);
        board.setCellDigitWithoutSelection(nextCellIndex, nextCellSolution);
        board.startCellAnimations(HighlightInfo.forCell(nextCellIndex));
    }

    public void resetBoard() {
        saveProgress();

        Sudoku sudoku = getState();
        // Recomputes candidates on the current state object in place and sets it back on the
        // board. The undo stack is left unchanged.
        SudokuSolver.initCandidates(sudoku);
        setBoardState(sudoku);
    }

    // Loads a new sudoku game onto the board
    public void loadGame(Sudoku state) {
        // A fresh stack keeps undo from reaching cells of the previous game. The lock is cleared
        // last, after the views are reset.
        undoStack = new Stack<>();
        board.loadState(state);
        toggleButton.setActive(false);
        updateUsedDigits(state);
        digitSelection.setActiveDigit(null);
        inputLocked = false;
    }

    /**
     * Receives prompt requests built by sendDialogEvent, such as the restart confirmation.
     */
    public interface EventListener {
        public void onEvent(SimplePromptArgs args);
    }

    /**
     * Notified by lockInput once the board is complete. Without it, the board never locks.
     */
    public interface ResetListener {
        public void onReset();
    }

    private class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty stack makes the click do nothing. Each click reverts exactly one recorded
            // edit.
            if (undoStack.isEmpty())
                return;

            UndoEntry entry = undoStack.pop();

            int cellIndex = entry.getCellIndex();
            Cell cellState = entry.getCellState();
            Map<Integer, Integer> affectedCells = entry.getAffectedCells();

            // Restores the saved cell state and gives back the notes listed in the entry's map.
            board.setCellAndNotes(cellIndex, cellState, affectedCells);
        }
    }

    private class RestartClickListener implements View.OnClickListener {
        /**
         * Runs as the prompt's callback. It returns Unit.INSTANCE to fit Function0<Unit>, drops
         * all undo history and clears the board.
         */
        private Unit restartGame() {
            undoStack = new Stack<>();
            board.clearBoard();
            return Unit.INSTANCE;
        }

        @Override
        public void onClick(View v) {
            // The restart is only offered through a prompt, and nothing happens unless the
            // prompt's callback runs.
            sendDialogEvent(
                    R.drawable.round_refresh_24,
                    null,
                    context.getString(R.string.prompt_restart_text),
                    context.getString(R.string.prompt_restart_button),
                    context.getString(R.string.cancel),
                    this::restartGame);
        }
    }


}
