/*
 * Manages the app's SQLite database: onCreate builds the unfinished, sudoku, theme and times
 * tables and seeds the sudoku table from string-array resources, while onUpgrade runs cumulative
 * steps for old versions and then calls onCreate to recreate anything dropped. Because every
 * CREATE uses IF NOT EXISTS, onCreate can run on an existing database without touching kept
 * tables. The context is used both for resource lookups and for the settings writes done during
 * upgrade.
 */
package app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.settings.setBoolean
import ee.britebex.android.dustlandsudoku.R
import java.security.InvalidParameterException
import sudoku.UnfinishedSudoku

class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

	override fun onCreate(db: SQLiteDatabase) {
		db.execSQL(createUnfinishedTableSql())
		db.execSQL(createSudokuTableSql())

		// Seeding only an empty table matters when onCreate runs from onUpgrade: a kept sudoku
		// table is left alone, while one dropped by the version-20 step is refilled.
		if(isSudokuTableEmpty(db)) {
			insertInitialSudokus(db)
		}

		db.execSQL(createThemeTableSql())
		db.execSQL(createTimesTableSql())
	}

	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
		// These checks are not exclusive: each block runs for every older version, so upgrading
		// from 18 runs all four steps in order before onCreate.
		if(oldVersion <= 18) {
			db.execSQL("DROP TABLE IF EXISTS settings")
			db.execSQL("DROP TABLE IF EXISTS selection")
			setBoolean(R.string.settings_hold_to_erase, false, context)
			setBoolean(R.string.settings_double_tap_erase, false, context)
		}

		if(oldVersion <= 19) {
			addTimesColumns(db)
			addUnfinishedColumns(db)
		}

		if(oldVersion <= 20) {
			// The sudoku table is dropped here and rebuilt by onCreate.
			db.execSQL("DROP TABLE IF EXISTS sudoku")
		}

		if(oldVersion <= 21) {
			// Copies the first unfinished sudoku to a fresh schema
			rebuildUnfinished(db)
		}

		onCreate(db)
	}

	/**
	 * Reads only the first row and closes the cursor, then drops and recreates the table and
	 * reinserts that one row, so any further rows are discarded and the kept row takes the current
	 * column layout.
	 */
	private fun rebuildUnfinished(database: SQLiteDatabase) {
		val cursor = database.rawQuery("SELECT * FROM unfinished", null)
		val unfinished: UnfinishedSudoku? = cursor.use { if(it.moveToFirst()) UnfinishedSudoku.fromCursor(it) else null }

		database.execSQL("DROP TABLE IF EXISTS unfinished")
		database.execSQL(createUnfinishedTableSql())

		unfinished?.let {
			database.insert("unfinished", null, it.toContentValues())
		}
	}

	/**
	 * Each column has DEFAULT 0, so existing rows read 0 for all four flags.
	 */
	private fun addTimesColumns(database: SQLiteDatabase)  {
		database.execSQL("ALTER TABLE times ADD COLUMN digit_highlight INTEGER NOT NULL DEFAULT 0;")
		database.execSQL("ALTER TABLE times ADD COLUMN remaining_digit_count INTEGER NOT NULL DEFAULT 0;")
		database.execSQL("ALTER TABLE times ADD COLUMN automatic_pencil_removal INTEGER NOT NULL DEFAULT 0;")
		database.execSQL("ALTER TABLE times ADD COLUMN validation INTEGER NOT NULL DEFAULT 0;")
	}

	private fun addUnfinishedColumns(database: SQLiteDatabase)  {
		database.execSQL("ALTER TABLE unfinished ADD COLUMN digit_highlight INTEGER NOT NULL DEFAULT 0;")
		database.execSQL("ALTER TABLE unfinished ADD COLUMN remaining_digit_count INTEGER NOT NULL DEFAULT 0;")
		database.execSQL("ALTER TABLE unfinished ADD COLUMN automatic_pencil_removal INTEGER NOT NULL DEFAULT 0;")
		database.execSQL("ALTER TABLE unfinished ADD COLUMN validation INTEGER NOT NULL DEFAULT 0;")
	}

	/**
	 * Maps difficulty 0 to 4 onto a resource array; any other value throws
	 * InvalidParameterException.
	 */
	private fun getInitialSudokus(difficulty: Int): Array<String> {
		val resId: Int =
			when (difficulty) {
				0 -> R.array.initial_sudokus_beginner
				1 -> R.array.initial_sudokus_easy
				2 -> R.array.initial_sudokus_medium
				3 -> R.array.initial_sudokus_hard
				4 -> R.array.initial_sudokus_extreme
				else -> throw InvalidParameterException("No such difficulty: $difficulty.")
			}
		return context.resources.getStringArray(resId)
	}

	private fun insertInitialSudokus(db: SQLiteDatabase) {
		// This range matches the cases in getInitialSudokus, so no difficulty here can throw.
		for(difficulty in 0..4) {
			val sudokuStrings = getInitialSudokus(difficulty)
			for (sudokuString in sudokuStrings) {
				insertSudokuRow(db, sudokuString, difficulty)
			}
		}
	}

	/**
	 * Counts all rows through the cursor; the use block closes it even if reading fails.
	 */
	private fun isSudokuTableEmpty(db: SQLiteDatabase): Boolean {
		val cursor = db.rawQuery("SELECT * FROM sudoku", null)
		return cursor.use { it.count == 0 }
	}

	companion object {
		/**
		 * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
		 * oldVersion.
		 */
		private const val DATABASE_VERSION = 22
		private const val DATABASE_NAME = "BritebexSudoku.db"

		/**
		 * sudoku_string is the primary key, so a puzzle string repeated across the resource arrays
		 * would make its insert throw.
		 */
		private fun createSudokuTableSql() : String = "CREATE TABLE IF NOT EXISTS  sudoku (" +
				"sudoku_string TEXT PRIMARY KEY, " +
				"difficulty INTEGER NOT NULL);"

		private fun createThemeTableSql(): String {
			return "CREATE TABLE IF NOT EXISTS theme (" +
					"_id INTEGER PRIMARY KEY, " +
					"allowed INTEGER NOT NULL " +
					");"
		}

		private fun createTimesTableSql(): String {
			return "CREATE TABLE IF NOT EXISTS times (" +
					"_id INTEGER PRIMARY KEY, " +
					"difficulty TEXT NOT NULL, " +
					"time_ended INTEGER NOT NULL, " +
					"duration INTEGER NOT NULL, " +
					"digit_highlight INTEGER NOT NULL DEFAULT 0, " +
					"remaining_digit_count INTEGER NOT NULL DEFAULT 0, " +
					"automatic_pencil_removal INTEGER NOT NULL DEFAULT 0, " +
					"validation INTEGER NOT NULL DEFAULT 0" +
					");"
		}

		/**
		 * difficulty is the primary key, so the table holds at most one unfinished game per
		 * difficulty value.
		 */
		private fun createUnfinishedTableSql(): String {
			return "CREATE TABLE IF NOT EXISTS unfinished (" +
					"difficulty TEXT NOT NULL PRIMARY KEY, " +
					"sudoku_state TEXT NOT NULL, " +
					"time_started INTEGER NOT NULL, " +
					"time_paused INTEGER, " +
					"duration INTEGER NOT NULL, " +
					"digit_highlight INTEGER NOT NULL DEFAULT 0, " +
					"remaining_digit_count INTEGER NOT NULL DEFAULT 0, " +
					"automatic_pencil_removal INTEGER NOT NULL DEFAULT 0, " +
					"validation INTEGER NOT NULL DEFAULT 0" +
					");"
		}

		/**
		 * The values are bound as arguments rather than concatenated into the SQL text.
		 */
		private fun insertSudokuRow(database: SQLiteDatabase, sudokuString: String, difficulty: Int) {
			val sql = "INSERT INTO sudoku (sudoku_string, difficulty) VALUES (?, ?);"
			database.execSQL(sql, arrayOf<Any>(sudokuString, difficulty))
		}
	}
}
