package app.sudoku

import kotlin.reflect.KClass
import n1.e_2
import n1.f_2
import n1.u_2
import s1.a_2
import s1.i_2
import w1.b_2

class CustomSudokuDao(
    private val __db: u_2
) : SudokuDao {
    private val __insertAdapterOfCustomSudoku = InsertAdapter()

    private val __deleteAdapterOfCustomSudoku = DeleteAdapter()

    private val __updateAdapterOfCustomSudoku = UpdateAdapter()

    override suspend fun getAll(): List<CustomSudoku> {
        return a_2.d(__db, true, false) { _connection ->
            queryAll("SELECT * FROM custom_sudoku", _connection)
        }
    }

    override suspend fun insert(customSudoku: CustomSudoku): Long {
        return a_2.d(__db, false, true) { _connection ->
            insertRow(customSudoku, _connection)
        }
    }

    /**
     * Only id is used to find the row; the other fields are ignored. An id with no row deletes
     * nothing.
     */
    override suspend fun delete(customSudoku: CustomSudoku) {
        a_2.d(__db, false, true) { _connection ->
            deleteRow(customSudoku, _connection)
        }
    }

    override suspend fun update(customSudoku: CustomSudoku) {
        a_2.d(__db, false, true) { _connection ->
            updateRow(customSudoku, _connection)
        }
    }

    override suspend fun getById(id: Long): CustomSudoku? {
        return a_2.d(__db, true, false) { _connection ->
            queryById("SELECT * FROM custom_sudoku WHERE id = ?", id, _connection)
        }
    }

    private fun deleteRow(customSudoku: CustomSudoku, _connection: b_2) {
        __deleteAdapterOfCustomSudoku.c(_connection, customSudoku)
    }

    private fun insertRow(customSudoku: CustomSudoku, _connection: b_2): Long {
        return __insertAdapterOfCustomSudoku.d(_connection, customSudoku)
    }

    private fun updateRow(customSudoku: CustomSudoku, _connection: b_2) {
        __updateAdapterOfCustomSudoku.c(_connection, customSudoku)
    }

    private fun queryAll(sql: String, _connection: b_2): List<CustomSudoku> {
        val _stmt = _connection.F0(sql)
        try {
            // Columns are resolved by name once, before any row is read, so the order of columns
            // returned by SELECT * does not matter.
            val _columnIndexOfId = i_2.c(_stmt, "id")

            val _columnIndexOfSudokuString = i_2.c(_stmt, "sudokuString")

            val _columnIndexOfName = i_2.c(_stmt, "name")

            val _columnIndexOfTimestampCreated = i_2.c(_stmt, "timestampCreated")

            val _columnIndexOfLastTouched = i_2.c(_stmt, "lastTouched")

            val _columnIndexOfUnfinishedSudokuString = i_2.c(_stmt, "unfinishedSudokuString")

            val _columnIndexOfUnfinishedDuration = i_2.c(_stmt, "unfinishedDuration")

            val _columnIndexOfRecordDuration = i_2.c(_stmt, "recordDuration")

            val _columnIndexOfRecordCreated = i_2.c(_stmt, "recordCreated")

            val _result = mutableListOf<CustomSudoku>()
            // Rows are added in the order z0() yields them; when it is false on the first call, an
            // empty list is returned.
            while (_stmt.z0()) {
                val _item: CustomSudoku
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)

                val _tmpSudokuString: String
                _tmpSudokuString = _stmt.c0(_columnIndexOfSudokuString)

                val _tmpName: String
                _tmpName = _stmt.c0(_columnIndexOfName)

                val _tmpTimestampCreated: Long
                _tmpTimestampCreated = _stmt.getLong(_columnIndexOfTimestampCreated)

                val _tmpLastTouched: Long
                _tmpLastTouched = _stmt.getLong(_columnIndexOfLastTouched)

                // Only the four nullable fields are checked with isNull; sudokuString, name and
                // the Long fields are read directly because CustomSudoku declares them non-null.
                val _tmpUnfinishedSudokuString: String?
                if (_stmt.isNull(_columnIndexOfUnfinishedSudokuString)) {
                    _tmpUnfinishedSudokuString = null
                } else {
                    _tmpUnfinishedSudokuString = _stmt.c0(_columnIndexOfUnfinishedSudokuString)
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

                // lastTouched is passed explicitly, so the stored value is kept instead of the
                // constructor default of timestampCreated.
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
            // Closing in finally releases the statement on every path, including when a read or
            // the constructor throws.
            _stmt.close()
        }
    }

    private fun queryById(sql: String, id: Long, _connection: b_2): CustomSudoku? {
        val _stmt = _connection.F0(sql)
        try {
            // SQL parameter positions start at 1; this binds the single ? in the WHERE clause.
            var _argIndex = 1
            _stmt.g(_argIndex, id)
            val _columnIndexOfId = i_2.c(_stmt, "id")

            val _columnIndexOfSudokuString = i_2.c(_stmt, "sudokuString")

            val _columnIndexOfName = i_2.c(_stmt, "name")

            val _columnIndexOfTimestampCreated = i_2.c(_stmt, "timestampCreated")

            val _columnIndexOfLastTouched = i_2.c(_stmt, "lastTouched")

            val _columnIndexOfUnfinishedSudokuString = i_2.c(_stmt, "unfinishedSudokuString")

            val _columnIndexOfUnfinishedDuration = i_2.c(_stmt, "unfinishedDuration")

            val _columnIndexOfRecordDuration = i_2.c(_stmt, "recordDuration")

            val _columnIndexOfRecordCreated = i_2.c(_stmt, "recordCreated")

            val _result: CustomSudoku?
            if (_stmt.z0()) {
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)

                val _tmpSudokuString: String
                _tmpSudokuString = _stmt.c0(_columnIndexOfSudokuString)

                val _tmpName: String
                _tmpName = _stmt.c0(_columnIndexOfName)

                val _tmpTimestampCreated: Long
                _tmpTimestampCreated = _stmt.getLong(_columnIndexOfTimestampCreated)

                val _tmpLastTouched: Long
                _tmpLastTouched = _stmt.getLong(_columnIndexOfLastTouched)

                val _tmpUnfinishedSudokuString: String?
                if (_stmt.isNull(_columnIndexOfUnfinishedSudokuString)) {
                    _tmpUnfinishedSudokuString = null
                } else {
                    _tmpUnfinishedSudokuString = _stmt.c0(_columnIndexOfUnfinishedSudokuString)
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

    private class InsertAdapter :
        f_2<CustomSudoku>() {
        /**
         * nullif(?, 0) binds NULL in place of an id of 0, the data class default, so unsaved
         * entries never store 0 as their id. With OR REPLACE, an entry whose id already exists
         * overwrites that row instead of failing.
         */
        protected override fun b(): String =
            "INSERT OR REPLACE INTO `custom_sudoku` (`id`,`sudokuString`,`name`,`timestampCreated`,`lastTouched`,`unfinishedSudokuString`,`unfinishedDuration`,`recordDuration`,`recordCreated`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

        protected override fun a(
            statement: w1.e_2,
            `entity`: CustomSudoku,
        ) {
            // Positions 1 to 9 follow the column list in b(); reordering either side alone would
            // put values into the wrong columns.
            `statement`.g(1,
                `entity`.id,
            )
            `statement`.M(2,
                `entity`.sudokuString,
            )
            `statement`.M(3,
                `entity`.name,
            )
            `statement`.g(4,
                `entity`.timestampCreated,
            )
            `statement`.g(5,
                `entity`.lastTouched,
            )
            if (`entity`.unfinishedSudokuString == null) {
                `statement`.i(6)
            } else {
                `statement`.M(6,
                    `entity`.unfinishedSudokuString,
                )
            }
            if (`entity`.unfinishedDuration == null) {
                `statement`.i(7)
            } else {
                `statement`.g(7,
                    `entity`.unfinishedDuration,
                )
            }
            if (`entity`.recordDuration == null) {
                `statement`.i(8)
            } else {
                `statement`.g(8,
                    `entity`.recordDuration,
                )
            }
            if (`entity`.recordCreated == null) {
                `statement`.i(9)
            } else {
                `statement`.g(9,
                    `entity`.recordCreated,
                )
            }
        }
    }

    private class DeleteAdapter :
        e_2<CustomSudoku>() {
        /**
         * Keyed on id alone, so a stale copy of an entry still deletes the current row.
         */
        protected override fun b(): String =
            "DELETE FROM `custom_sudoku` WHERE `id` = ?"

        protected override fun a(
            statement: w1.e_2,
            `entity`: CustomSudoku,
        ) {
            `statement`.g(1,
                `entity`.id,
            )
        }
    }

    private class UpdateAdapter :
        e_2<CustomSudoku>() {
        /**
         * The row is found by the old id in the tenth parameter and id is set again from the same
         * field, so the key never changes. If no row has that id, nothing is written and no error
         * is raised. OR ABORT undoes this statement's changes on a constraint violation.
         */
        protected override fun b(): String =
            "UPDATE OR ABORT `custom_sudoku` SET `id` = ?,`sudokuString` = ?,`name` = ?,`timestampCreated` = ?,`lastTouched` = ?,`unfinishedSudokuString` = ?,`unfinishedDuration` = ?,`recordDuration` = ?,`recordCreated` = ? WHERE `id` = ?"

        protected override fun a(
            statement: w1.e_2,
            `entity`: CustomSudoku,
        ) {
            `statement`.g(1,
                `entity`.id,
            )
            `statement`.M(2,
                `entity`.sudokuString,
            )
            `statement`.M(3,
                `entity`.name,
            )
            `statement`.g(4,
                `entity`.timestampCreated,
            )
            `statement`.g(5,
                `entity`.lastTouched,
            )
            if (`entity`.unfinishedSudokuString == null) {
                `statement`.i(6)
            } else {
                `statement`.M(6,
                    `entity`.unfinishedSudokuString,
                )
            }
            if (`entity`.unfinishedDuration == null) {
                `statement`.i(7)
            } else {
                `statement`.g(7,
                    `entity`.unfinishedDuration,
                )
            }
            if (`entity`.recordDuration == null) {
                `statement`.i(8)
            } else {
                `statement`.g(8,
                    `entity`.recordDuration,
                )
            }
            if (`entity`.recordCreated == null) {
                `statement`.i(9)
            } else {
                `statement`.g(9,
                    `entity`.recordCreated,
                )
            }
            // Position 10 is the WHERE id; positions 1 to 9 follow the SET list in b() and must
            // stay in that order.
            `statement`.g(10,
                `entity`.id,
            )
        }
    }

    companion object {
        /**
         * Every stored field is a Long or String, nullable or not, so no converters are listed.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
