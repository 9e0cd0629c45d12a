package ee.britebex.android.dustlandsudoku.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.sudoku.SudokuDao
import androidx.room.migration.AutoMigrationSpec

/**
 * Room database of the sudoku app.
 * Holds the custom sudoku puzzles.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Returns the DAO for the custom_sudoku table.
     */
    abstract fun customSudokuDao(): SudokuDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once built, and the check
            // inside the lock keeps a thread that waited for it from building a second instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context is used so the singleton does not hold on to an
                // activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "sudoku_database"
                )
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }

    // Spec used by the migration from version 2 to 3
    class DefaultCallback : AutoMigrationSpec
}
