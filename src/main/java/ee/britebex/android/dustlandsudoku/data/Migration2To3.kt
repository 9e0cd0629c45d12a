package ee.britebex.android.dustlandsudoku.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Rebuilds custom_sudoku because SQLite of that era cannot rename columns in place.
 */
class Migration2To3 : Migration(2, 3) {
    private val callback = AppDatabase.DefaultCallback()

    override fun migrate(connection: SQLiteConnection) {
        // Create the new table with the updated schema
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `_new_custom_sudoku` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sudokuString` TEXT NOT NULL, `name` TEXT NOT NULL, `timestampCreated` INTEGER NOT NULL, `unfinishedSudokuString` TEXT, `unfinishedDuration` INTEGER, `recordDuration` INTEGER, `recordCreated` INTEGER)"
        )

        // Copy data from the old table to the new table with renamed columns
        connection.execSQL(
            "INSERT INTO `_new_custom_sudoku` (`id`,`sudokuString`,`name`,`timestampCreated`,`unfinishedSudokuString`,`recordDuration`,`recordCreated`) SELECT `id`,`sudokuString`,`name`,`timestampCreated`,`unfinishedSudokuString`,`recordTimeMilliseconds`,`recordTimestamp` FROM `custom_sudoku`"
        )

        // Drop the old table
        connection.execSQL("DROP TABLE `custom_sudoku`")

        // Rename the new table to the original table name
        connection.execSQL(
            "ALTER TABLE `_new_custom_sudoku` RENAME TO `custom_sudoku`"
        )

        // Let the spec run its post-migration step
        callback.onPostMigrate(connection)
    }
}
