/*
 * Room migration from schema 3 to 4: adds a non-null lastTouched column to custom_sudoku, set to 0
 * in existing rows.
 */
package app.data

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class Migration3To4 : Migration(3, 4) {

    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `custom_sudoku` ADD COLUMN `lastTouched` INTEGER NOT NULL DEFAULT 0")
    }

}
