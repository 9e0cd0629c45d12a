/*
 * Maps CustomSudoku objects to and from rows of the custom_sudoku table on a RoomDatabase. Each
 * public suspend method hands a block to performSuspending, with reads marked read-only and writes
 * run in a transaction, and the block receives the connection to use. Queries prepare a statement,
 * look up each column's index by name, turn every stepped row into a CustomSudoku and close the
 * statement in a finally block. Writes go through three adapter objects, each pairing one SQL
 * string with a bind step that fills its placeholders from the entity's fields.
 */
package app.sudoku

import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class CustomSudokuDao(
    private val __db: RoomDatabase
) : SudokuDao {
    /**
     * The three adapters are created once with the DAO and reused by every write; each supplies
     * only its SQL and how to bind an entity, and the base adapter class runs the statement on the
     * connection it is given.
     */
    private val __insertAdapterOfCustomSudoku = InsertAdapter()

    private val __deleteAdapterOfCustomSudoku = DeleteAdapter()

    private val __updateAdapterOfCustomSudoku = UpdateAdapter()

    /**
     * Runs read-only and outside a transaction; the list holds every row in the order the database
     * returns them and is empty, not null, for an empty table.
     */
    override suspend fun getAll(): List<CustomSudoku> {
        return performSuspending(__db, true, false) { _connection ->
            queryAll("SELECT * FROM custom_sudoku", _connection)
        }
    }

    /**
     * Returns the id of the row written. An entity left at the default id 0 is sent as NULL by the
     * insert SQL, so no explicit id is given; a nonzero id that is already stored replaces that
     * row.
     */
    override suspend fun insert(customSudoku: CustomSudoku): Long {
        return performSuspending(__db, false, true) { _connection ->
            insertRow(customSudoku, _connection)
        }
    }

    /**
     * Matches on id alone, so the other fields of the argument need not be current; when no row
     * has that id nothing is deleted and no error is raised.
     */
    override suspend fun delete(customSudoku: CustomSudoku) {
        performSuspending(__db, false, true) { _connection ->
            deleteRow(customSudoku, _connection)
        }
    }

    /**
     * Rewrites every column of the row whose id matches; with no such row nothing changes, and
     * because the statement is UPDATE OR ABORT a constraint violation aborts it and surfaces as an
     * exception from this call.
     */
    override suspend fun update(customSudoku: CustomSudoku) {
        performSuspending(__db, false, true) { _connection ->
            updateRow(customSudoku, _connection)
        }
    }

    /**
     * Returns null when no row has the id; with only rows 1 and 2 stored, getById(3) steps no row
     * and yields null.
     */
    override suspend fun getById(id: Long): CustomSudoku? {
        return performSuspending(__db, true, false) { _connection ->
            queryById("SELECT * FROM custom_sudoku WHERE id = ?", id, _connection)
        }
    }

    private fun deleteRow(customSudoku: CustomSudoku, _connection: SQLiteConnection) {
        __deleteAdapterOfCustomSudoku.handle(_connection, customSudoku)
    }

    private fun insertRow(customSudoku: CustomSudoku, _connection: SQLiteConnection): Long {
        return __insertAdapterOfCustomSudoku.insertAndReturnId(_connection, customSudoku)
    }

    private fun updateRow(customSudoku: CustomSudoku, _connection: SQLiteConnection) {
        __updateAdapterOfCustomSudoku.handle(_connection, customSudoku)
    }

    /**
     * Row mapper for getAll; the SQL must return all nine named columns, since any missing one
     * throws before the first row is read.
     */
    private fun queryAll(sql: String, _connection: SQLiteConnection): List<CustomSudoku> {
        val _stmt = _connection.prepare(sql)
        try {
            // Indexes are resolved once by name rather than assumed by position, so column order
            // in the SELECT does not matter.
            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")

            val _columnIndexOfSudokuString = getColumnIndexOrThrow(_stmt, "sudokuString")

            val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")

            val _columnIndexOfTimestampCreated = getColumnIndexOrThrow(_stmt, "timestampCreated")

            val _columnIndexOfLastTouched = getColumnIndexOrThrow(_stmt, "lastTouched")

            val _columnIndexOfUnfinishedSudokuString = getColumnIndexOrThrow(_stmt, "unfinishedSudokuString")

            val _columnIndexOfUnfinishedDuration = getColumnIndexOrThrow(_stmt, "unfinishedDuration")

            val _columnIndexOfRecordDuration = getColumnIndexOrThrow(_stmt, "recordDuration")

            val _columnIndexOfRecordCreated = getColumnIndexOrThrow(_stmt, "recordCreated")

            val _result = mutableListOf<CustomSudoku>()
            // Rows are added in the order step() yields them; when it is false on the first call, an
            // empty list is returned.
            while (_stmt.step()) {
                val _item: CustomSudoku
                val _tmpId: Long
                // These five columns are read without a null check, as the entity types them
                // non-null.
                _tmpId = _stmt.getLong(_columnIndexOfId)

                val _tmpSudokuString: String
                _tmpSudokuString = _stmt.getText(_columnIndexOfSudokuString)

                val _tmpName: String
                _tmpName = _stmt.getText(_columnIndexOfName)

                val _tmpTimestampCreated: Long
                _tmpTimestampCreated = _stmt.getLong(_columnIndexOfTimestampCreated)

                val _tmpLastTouched: Long
                _tmpLastTouched = _stmt.getLong(_columnIndexOfLastTouched)

                // Each nullable column is checked with isNull first, because getLong reads a SQL
                // NULL as 0 and would turn an absent unfinishedDuration or recordDuration into a
                // zero duration.
                val _tmpUnfinishedSudokuString: String?
                if (_stmt.isNull(_columnIndexOfUnfinishedSudokuString)) {
                    _tmpUnfinishedSudokuString = null
                } else {
                    _tmpUnfinishedSudokuString = _stmt.getText(_columnIndexOfUnfinishedSudokuString)
                }

                val _tmpUnfinishedDuration: Long?
                if (_stmt.isNull(_columnIndexOfUnfinishedDuration)) {
                    _tmpUnfinishedDuration = null
                } else {
                    _tmpUnfinishedDuration = _stmt.getLong(_columnIndexOfUnfinishedDuration)
                }

                val _tmpRecordDuration: Long?
                if (_stmt.isNull(_columnIndexOfRecordDuration)) {
                    _tmpRecordDuration = null
                } else {
                    _tmpRecordDuration = _stmt.getLong(_columnIndexOfRecordDuration)
                }

                val _tmpRecordCreated: Long?
                if (_stmt.isNull(_columnIndexOfRecordCreated)) {
                    _tmpRecordCreated = null
                } else {
                    _tmpRecordCreated = _stmt.getLong(_columnIndexOfRecordCreated)
                }

                // lastTouched is always passed from the row, so the constructor's default of
                // timestampCreated never applies when loading.
                _item =
                    CustomSudoku(
                        id = _tmpId,
                        sudokuString = _tmpSudokuString,
                        name = _tmpName,
                        timestampCreated = _tmpTimestampCreated,
                        lastTouched = _tmpLastTouched,
                        unfinishedSudokuString = _tmpUnfinishedSudokuString,
                        unfinishedDuration = _tmpUnfinishedDuration,
                        recordDuration = _tmpRecordDuration,
                        recordCreated = _tmpRecordCreated,
                    )
                _result.add(_item)
            }
            return _result
        } finally {
            // Closing in finally releases the statement even when a column lookup or a row
            // conversion throws.
            _stmt.close()
        }
    }

    /**
     * Same mapping as queryAll but for at most one row: the id is bound to the first placeholder,
     * since SQLite numbers them from 1, and step() is called once, so any later row is ignored.
     */
    private fun queryById(sql: String, id: Long, _connection: SQLiteConnection): CustomSudoku? {
        val _stmt = _connection.prepare(sql)
        try {
            var _argIndex = 1
            _stmt.bindLong(_argIndex, id)
            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")

            val _columnIndexOfSudokuString = getColumnIndexOrThrow(_stmt, "sudokuString")

            val _columnIndexOfName = getColumnIndexOrThrow(_stmt, "name")

            val _columnIndexOfTimestampCreated = getColumnIndexOrThrow(_stmt, "timestampCreated")

            val _columnIndexOfLastTouched = getColumnIndexOrThrow(_stmt, "lastTouched")

            val _columnIndexOfUnfinishedSudokuString = getColumnIndexOrThrow(_stmt, "unfinishedSudokuString")

            val _columnIndexOfUnfinishedDuration = getColumnIndexOrThrow(_stmt, "unfinishedDuration")

            val _columnIndexOfRecordDuration = getColumnIndexOrThrow(_stmt, "recordDuration")

            val _columnIndexOfRecordCreated = getColumnIndexOrThrow(_stmt, "recordCreated")

            val _result: CustomSudoku?
            if (_stmt.step()) {
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)

                val _tmpSudokuString: String
                _tmpSudokuString = _stmt.getText(_columnIndexOfSudokuString)

                val _tmpName: String
                _tmpName = _stmt.getText(_columnIndexOfName)

                val _tmpTimestampCreated: Long
                _tmpTimestampCreated = _stmt.getLong(_columnIndexOfTimestampCreated)

                val _tmpLastTouched: Long
                _tmpLastTouched = _stmt.getLong(_columnIndexOfLastTouched)

                val _tmpUnfinishedSudokuString: String?
                if (_stmt.isNull(_columnIndexOfUnfinishedSudokuString)) {
                    _tmpUnfinishedSudokuString = null
                } else {
                    _tmpUnfinishedSudokuString = _stmt.getText(_columnIndexOfUnfinishedSudokuString)
                }

                val _tmpUnfinishedDuration: Long?
                if (_stmt.isNull(_columnIndexOfUnfinishedDuration)) {
                    _tmpUnfinishedDuration = null
                } else {
                    _tmpUnfinishedDuration = _stmt.getLong(_columnIndexOfUnfinishedDuration)
                }

                val _tmpRecordDuration: Long?
                if (_stmt.isNull(_columnIndexOfRecordDuration)) {
                    _tmpRecordDuration = null
                } else {
                    _tmpRecordDuration = _stmt.getLong(_columnIndexOfRecordDuration)
                }

                val _tmpRecordCreated: Long?
                if (_stmt.isNull(_columnIndexOfRecordCreated)) {
                    _tmpRecordCreated = null
                } else {
                    _tmpRecordCreated = _stmt.getLong(_columnIndexOfRecordCreated)
                }

                _result =
                    CustomSudoku(
                        id = _tmpId,
                        sudokuString = _tmpSudokuString,
                        name = _tmpName,
                        timestampCreated = _tmpTimestampCreated,
                        lastTouched = _tmpLastTouched,
                        unfinishedSudokuString = _tmpUnfinishedSudokuString,
                        unfinishedDuration = _tmpUnfinishedDuration,
                        recordDuration = _tmpRecordDuration,
                        recordCreated = _tmpRecordCreated,
                    )
            } else {
                _result = null
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Conflicts are resolved by REPLACE, so inserting a CustomSudoku whose id is already stored
     * deletes the old row and writes this one instead of failing.
     */
    private class InsertAdapter :
        EntityInsertAdapter<CustomSudoku>() {
        /**
         * nullif(?, 0) turns a bound id of 0 into NULL and leaves any other id as is, e.g. 0
         * becomes NULL while 12 stays 12.
         */
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `custom_sudoku` (`id`,`sudokuString`,`name`,`timestampCreated`,`lastTouched`,`unfinishedSudokuString`,`unfinishedDuration`,`recordDuration`,`recordCreated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

        /**
         * Position 1 always receives the raw id; the nullif in the SQL, not this method, decides
         * whether it is stored as NULL.
         */
        protected override fun bind(
            statement: SQLiteStatement,
            `entity`: CustomSudoku,
        ) {
            // Positions 1 to 9 follow the column list in createQuery(); reordering either side alone would
            // put values into the wrong columns.
            `statement`.bindLong(1,
                `entity`.id,
            )
            `statement`.bindText(2,
                `entity`.sudokuString,
            )
            `statement`.bindText(3,
                `entity`.name,
            )
            `statement`.bindLong(4,
                `entity`.timestampCreated,
            )
            `statement`.bindLong(5,
                `entity`.lastTouched,
            )
            // Nullable fields bind SQL NULL when absent so the column is stored as NULL, which the
            // read path maps back to Kotlin null.
            if (`entity`.unfinishedSudokuString == null) {
                `statement`.bindNull(6)
            } else {
                `statement`.bindText(6,
                    `entity`.unfinishedSudokuString,
                )
            }
            if (`entity`.unfinishedDuration == null) {
                `statement`.bindNull(7)
            } else {
                `statement`.bindLong(7,
                    `entity`.unfinishedDuration,
                )
            }
            if (`entity`.recordDuration == null) {
                `statement`.bindNull(8)
            } else {
                `statement`.bindLong(8,
                    `entity`.recordDuration,
                )
            }
            if (`entity`.recordCreated == null) {
                `statement`.bindNull(9)
            } else {
                `statement`.bindLong(9,
                    `entity`.recordCreated,
                )
            }
        }
    }

    /**
     * Only the id is bound, so deletion depends on the entity's id matching a stored row; an
     * entity still at id 0 deletes nothing unless a row with id 0 exists.
     */
    private class DeleteAdapter :
        EntityDeleteOrUpdateAdapter<CustomSudoku>() {
        protected override fun createQuery(): String =
            "DELETE FROM `custom_sudoku` WHERE `id` = ?"

        protected override fun bind(
            statement: SQLiteStatement,
            `entity`: CustomSudoku,
        ) {
            `statement`.bindLong(1,
                `entity`.id,
            )
        }
    }

    private class UpdateAdapter :
        EntityDeleteOrUpdateAdapter<CustomSudoku>() {
        /**
         * The SET list writes id back with the same value bound in the WHERE clause, so the row
         * keeps its id; this update cannot move a row to a new id.
         */
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `custom_sudoku` SET `id` = ?,`sudokuString` = ?,`name` = ?,`timestampCreated` = ?,`lastTouched` = ?,`unfinishedSudokuString` = ?,`unfinishedDuration` = ?,`recordDuration` = ?,`recordCreated` = ? WHERE `id` = ?"

        protected override fun bind(
            statement: SQLiteStatement,
            `entity`: CustomSudoku,
        ) {
            `statement`.bindLong(1,
                `entity`.id,
            )
            `statement`.bindText(2,
                `entity`.sudokuString,
            )
            `statement`.bindText(3,
                `entity`.name,
            )
            `statement`.bindLong(4,
                `entity`.timestampCreated,
            )
            `statement`.bindLong(5,
                `entity`.lastTouched,
            )
            if (`entity`.unfinishedSudokuString == null) {
                `statement`.bindNull(6)
            } else {
                `statement`.bindText(6,
                    `entity`.unfinishedSudokuString,
                )
            }
            if (`entity`.unfinishedDuration == null) {
                `statement`.bindNull(7)
            } else {
                `statement`.bindLong(7,
                    `entity`.unfinishedDuration,
                )
            }
            if (`entity`.recordDuration == null) {
                `statement`.bindNull(8)
            } else {
                `statement`.bindLong(8,
                    `entity`.recordDuration,
                )
            }
            if (`entity`.recordCreated == null) {
                `statement`.bindNull(9)
            } else {
                `statement`.bindLong(9,
                    `entity`.recordCreated,
                )
            }
            // Position 10 is the WHERE id; positions 1 to 9 follow the SET list in createQuery() and must
            // stay in that order.
            `statement`.bindLong(10,
                `entity`.id,
            )
        }
    }

    /**
     * No type converters are needed because every column maps directly to a Long or a String.
     */
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
