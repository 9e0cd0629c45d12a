/*
 * Exercises the app's storage under Robolectric: the Room custom sudoku table, its shared instance
 * under concurrent first use and a migration from version 1, then the tables for unfinished games,
 * finished times and the puzzle pool, and stored settings. The pool counts assume three seeded
 * puzzles per difficulty.
 */
package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import app.prefs.readInt
import app.prefs.writeInt
import app.settings.getBoardBias
import app.settings.getBoolean
import app.settings.getHeight
import app.settings.getWidth
import app.settings.hasSetting
import app.settings.setBoardBias
import app.settings.setBoolean
import app.settings.setHeight
import app.settings.setWidth
import app.sudoku.CustomSudoku
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.closeAppDatabase
import ee.britebex.android.dustlandsudoku.data.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pool.PuzzleStore
import storage.storeSudoku
import sudoku.UnfinishedSudoku
import sudoku.deleteByDifficulty
import sudoku.getUnfinishedSudoku
import sudoku.model.Sudoku
import sudoku.saveUnfinishedSudoku
import sudoku.time.SudokuTime
import sudoku.time.SudokuTimeArgs
import sudoku.time.SudokuTimeStore
import sudoku2.Difficulty

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() = closeAppDatabase()

    @Test
    fun customSudokuIsSavedListedChangedAndDeleted() = runBlocking {
        val dao = AppDatabase.getDatabase(context).customSudokuDao()
        val id = dao.insert(CustomSudoku(sudokuString = "s", name = "Mine", timestampCreated = 5))
        assertEquals(listOf("Mine"), dao.getAll().map { it.name })
        // copy keeps the id and other columns, so update changes only the name and recordDuration.
        dao.update(dao.getById(id)!!.copy(name = "Renamed", recordDuration = 90))
        assertEquals(90L, dao.getById(id)!!.recordDuration)
        // lastTouched was never given, yet it equals the created time 5, and the update leaves it
        // unchanged.
        assertEquals(5L, dao.getById(id)!!.lastTouched)
        dao.delete(dao.getById(id)!!)
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun aThreadThatWaitedForTheFirstBuildGetsTheSameDatabase() {
        // Written on the waiter thread; join below makes that write visible here.
        var other: AppDatabase? = null
        val waiter = Thread { other = AppDatabase.getDatabase(context) }
        // Holding the AppDatabase monitor makes the waiter block, which shows getDatabase locks
        // that same object.
        val first = synchronized(AppDatabase) {
            waiter.start()
            while (waiter.state != Thread.State.BLOCKED) Thread.sleep(1)
            // The monitor is reentrant, so this thread builds the database inside its own lock;
            // the waiter gets in only afterwards and must return this instance rather than build
            // another.
            AppDatabase.getDatabase(context)
        }
        waiter.join()
        assertSame(first, other)
    }

    @Test
    fun version1DatabaseOpensAtVersion4WithItsRowAndRecord() = runBlocking {
        // A fresh app may lack the databases directory, hence mkdirs before opening the file.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("sudoku_database").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE custom_sudoku (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sudokuString TEXT NOT NULL, " +
                "name TEXT NOT NULL, timestampCreated INTEGER NOT NULL, recordTimeMilliseconds INTEGER, recordTimestamp INTEGER)")
            it.execSQL("INSERT INTO custom_sudoku VALUES (7, 's', 'Old', 3, 61000, 4)")
            // Sets SQLite's user_version, which Room reads to pick the migrations to run.
            it.version = 1
        }
        val database = AppDatabase.getDatabase(context)
        val row = database.customSudokuDao().getById(7)!!
        assertEquals(4, database.openHelper.readableDatabase.version)
        // The version 1 record columns come back as recordDuration 61000 and recordCreated 4,
        // while the added lastTouched is 0, not the created time 3, and the unfinished string is
        // null.
        assertEquals(listOf("Old", 61000L, 4L, 0L, null), listOf(row.name, row.recordDuration, row.recordCreated, row.lastTouched, row.unfinishedSudokuString))
    }

    @Test
    fun unfinishedGamePerDifficultyIsSavedReadAndDeleted() {
        val seeds = listOf(R.array.initial_sudokus_beginner, R.array.initial_sudokus_easy, R.array.initial_sudokus_medium,
            R.array.initial_sudokus_hard, R.array.initial_sudokus_extreme)
        val boards = seeds.map { Sudoku.parse(context.resources.getStringArray(it)[0]) }
        boards.forEach { saveUnfinishedSudoku(context, UnfinishedSudoku(it, 42L)) }
        // A second save for the difficulty of boards[1] replaces its game; the EASY read below
        // shows boards[1] is the easy seed.
        saveUnfinishedSudoku(context, UnfinishedSudoku(boards[1], 50L).apply { validation = true })
        // Each board comes back under its own difficulty, so the five seeds have five different
        // difficulties.
        for (board in boards) {
            assertEquals(board.toString(), getUnfinishedSudoku(context, board.difficulty)!!.sudoku.toString())
        }
        val easy = getUnfinishedSudoku(context, Difficulty.EASY)!!
        assertEquals(listOf(50L, true), listOf(easy.duration, easy.validation))
        deleteByDifficulty(context, Difficulty.EASY)
        assertNull(getUnfinishedSudoku(context, Difficulty.EASY))
        assertNotNull(getUnfinishedSudoku(context, Difficulty.MEDIUM))
    }

    @Test
    fun finishedTimesComeBackTopTenFastestFirst() {
        val args = SudokuTimeArgs(Difficulty.HARD, false, false, false, false)
        listOf(9L, 3L, 12L, 1L, 7L, 5L, 11L, 2L, 8L, 4L, 10L, 6L).forEach {
            assertTrue(SudokuTimeStore.insert(SudokuTime(Difficulty.HARD, 100, it), context) > 0)
        }
        // A faster time 0, saved with validationUsed, must not show up under these args.
        SudokuTimeStore.insert(SudokuTime(Difficulty.HARD, 100, 0).apply { validationUsed = true }, context)
        assertEquals((1L..10L).toList(), SudokuTimeStore.query(args, context).map { it.duration })
        SudokuTimeStore.delete(SudokuTimeStore.query(args, context)[0].id, context)
        // After deleting the fastest, 2 to 10 come back, not 2 to 11: times beyond the fastest ten
        // are not kept, so none moves up.
        assertEquals((2L..10L).toList(), SudokuTimeStore.query(args, context).map { it.duration })
    }

    @Test
    fun poolHandsOutAStoredPuzzleOfTheDifficultyAndCountsTheRest() {
        assertEquals(3, PuzzleStore.getPuzzleCount(Difficulty.HARD, context))
        // getPuzzle removes what it returns, so HARD drops to 2 while MEDIUM stays at 3.
        val puzzle = PuzzleStore.getPuzzle(Difficulty.HARD, context)!!
        assertEquals(Difficulty.HARD, puzzle.difficulty)
        assertEquals(2, PuzzleStore.getPuzzleCount(Difficulty.HARD, context))
        assertEquals(3, PuzzleStore.getPuzzleCount(Difficulty.MEDIUM, context))
        storeSudoku(puzzle, Difficulty.HARD, context)
        assertEquals(3, PuzzleStore.getPuzzleCount(Difficulty.HARD, context))
    }

    @Test
    fun switchSettingAndBoardLayoutAreStored() {
        assertTrue(getBoolean(R.string.settings_hold_to_erase, context))
        setBoolean(R.string.settings_hold_to_erase, false, context)
        // Writing false still counts as a stored setting.
        assertTrue(hasSetting(R.string.settings_hold_to_erase, context))
        assertFalse(getBoolean(R.string.settings_hold_to_erase, context))
        writeInt(R.string.selector_difficulty, 3, context)
        assertEquals(3, readInt(R.string.selector_difficulty, context))

        context.setBoardBias(0.25f)
        context.setHeight(300)
        context.setWidth(200)
        assertEquals(listOf(0.25f, 300, 200), listOf(context.getBoardBias(), context.getHeight(), context.getWidth()))
        // Setting null clears the stored height, so reading it gives null.
        context.setHeight(null)
        assertNull(context.getHeight())
    }
}
