/*
 * Room migration from schema 1 to 2: adds a nullable unfinishedSudokuString column to
 * custom_sudoku, left NULL in existing rows.
 */
package app.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class Migration1To2 : Migration(1, 2) {

    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `custom_sudoku` ADD COLUMN `unfinishedSudokuString` TEXT DEFAULT NULL")
    }

}
