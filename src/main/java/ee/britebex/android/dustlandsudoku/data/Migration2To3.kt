package ee.britebex.android.dustlandsudoku.data

import q1.c_2
import w1.a_2
import w1.b_2

/**
 * Rebuilds custom_sudoku because SQLite of that era cannot rename columns in place.
 */
class Migration2To3 : c_2(2, 3) {
    private val callback = AppDatabase.DefaultCallback()

    override fun a(connection: b_2) {
        // Create the new table with the updated schema
        a_2.a(
            connection,
            "CREATE TABLE IF NOT EXISTS `_new_custom_sudoku` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sudokuString` TEXT NOT NULL, `name` TEXT NOT NULL, `timestampCreated` INTEGER NOT NULL, `unfinishedSudokuString` TEXT, `unfinishedDuration` INTEGER, `recordDuration` INTEGER, `recordCreated` INTEGER)"
        )

        // Copy data from the old table to the new table with renamed columns
        a_2.a(
            connection,
            "INSERT INTO `_new_custom_sudoku` (`id`,`sudokuString`,`name`,`timestampCreated`,`unfinishedSudokuString`,`recordDuration`,`recordCreated`) SELECT `id`,`sudokuString`,`name`,`timestampCreated`,`unfinishedSudokuString`,`recordTimeMilliseconds`,`recordTimestamp` FROM `custom_sudoku`"
        )

        // Drop the old table
        a_2.a(connection, "DROP TABLE `custom_sudoku`")

        // Rename the new table to the original table name
        a_2.a(
            connection,
            "ALTER TABLE `_new_custom_sudoku` RENAME TO `custom_sudoku`"
        )

        // Let the spec run its post-migration step
        callback.a(connection)
    }
}
